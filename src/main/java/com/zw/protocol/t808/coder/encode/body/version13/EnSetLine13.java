/*
 * Encodes the set-route body: the route header, the turning points and, under 2019, the route
 * name, reusing the EnSetCircularArea13 helpers for times, coordinates, speeds and the name. The
 * route attribute controls the route-level time block, while each point's section attribute
 * controls that point's threshold and speed blocks.
 */
package com.zw.protocol.t808.coder.encode.body.version13;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.body.version13.SetLine13;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 设置路线
 * t808	8606: 路线ID DWORD, 路线属性 WORD, [起始/结束时间 BCD[6]](bit0), 拐点数 WORD, 拐点项: 拐点ID DWORD,
 * 路段ID DWORD, 纬度 DWORD, 经度 DWORD, 路段宽度 BYTE, 路段属性 BYTE, [路段行驶过长/不足阈值 WORD](路段bit0),
 * [最高速度 WORD, 超速持续时间 BYTE, 2019版夜间最高速度 WORD](路段bit1); 2019版末尾 名称长度 WORD, 路线名称
 */
public class EnSetLine13 extends T808EnCodeBody {

    private SetLine13 line;

    /** 是否按2019版编码 */
    protected boolean v2019;

    public EnSetLine13(SetLine13 line) {
        this.line = line;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        int attr = line.getLineAttr();
        body.writeInt(line.getLineId().intValue());
        body.writeShort(attr);
        EnSetCircularArea13.writeTime(body, attr, line.getStartTime(), line.getEndTime());
        JSONArray points = line.getPoints();
        // The points array must be non-null, and its size is written as a WORD.
        body.writeShort(points.size());
        for (int i = 0; i < points.size(); i++) {
            JSONObject point = points.getJSONObject(i);
            int sectionAttr = point.getIntValue("sectionAttr");
            body.writeInt((int) point.getLongValue("pointId"));
            body.writeInt((int) point.getLongValue("sectionId"));
            EnSetCircularArea13.writeCoord(body, point, "latitude", "longitude");
            body.writeByte(point.getIntValue("width"));
            body.writeByte(sectionAttr);
            // For example, sectionAttr 0x03 gives 18 fixed bytes, 4 threshold bytes and 3 speed
            // bytes, which is 25 per point, or 27 with the 2019 night speed.
            if ((sectionAttr & 0x01) != 0) {
                body.writeShort(point.getIntValue("longThreshold"));
                body.writeShort(point.getIntValue("shortThreshold"));
            }
            EnSetCircularArea13.writeSpeed(body, sectionAttr, point.getIntValue("maxSpeed"),
                point.getIntValue("overspeedTime"), v2019, point.getIntValue("nightMaxSpeed"));
        }
        if (v2019) {
            EnSetCircularArea13.writeName(body, line.getName(), protocolVersion);
        }
        return body;
    }
}
