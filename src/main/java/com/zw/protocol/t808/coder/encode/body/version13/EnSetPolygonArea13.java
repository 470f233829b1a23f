/*
 * Encodes the polygon area command body into a new buffer. It writes the area ID and attribute
 * word, then the time and speed fields through helpers on EnSetCircularArea13 that receive the
 * attribute word, then the vertex count and coordinates. The v2019 flag, which the subclass sets,
 * adds a night speed and the area name after the vertices.
 */
package com.zw.protocol.t808.coder.encode.body.version13;

import com.alibaba.fastjson.JSONArray;
import com.zw.common.domain.t808.body.version13.SetPolygonArea13;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 设置多边形区域
 * t808	8604: 区域ID DWORD, 区域属性 WORD, [起始/结束时间 BCD[6]](bit0), [最高速度 WORD, 超速持续时间 BYTE](bit1),
 * 顶点数 WORD, 顶点纬度/经度 DWORD...; 2019版另有 [夜间最高速度 WORD](bit1), 名称长度 WORD, 区域名称
 */
public class EnSetPolygonArea13 extends T808EnCodeBody {

    private SetPolygonArea13 area;

    /** 是否按2019版编码 */
    protected boolean v2019;

    public EnSetPolygonArea13(SetPolygonArea13 area) {
        this.area = area;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        int attr = area.getAreaAttr();
        body.writeInt(area.getAreaId().intValue());
        body.writeShort(attr);
        EnSetCircularArea13.writeTime(body, attr, area.getStartTime(), area.getEndTime());
        // 多边形的夜间最高速度在顶点之后
        EnSetCircularArea13.writeSpeed(body, attr, value(area.getMaxSpeed()), value(area.getOverspeedTime()), false, 0);
        JSONArray points = area.getPoints();
        // The vertex count is the JSON array size, written as a WORD, so points must be non-null.
        body.writeShort(points.size());
        for (int i = 0; i < points.size(); i++) {
            EnSetCircularArea13.writeCoord(body, points.getJSONObject(i), "latitude", "longitude");
        }
        if (v2019) {
            // The night speed is written only when bit1 of the attribute is set: attr 0x03 writes
            // it, and attr 0x01 does not.
            if ((attr & 0x02) != 0) {
                body.writeShort(value(area.getNightMaxSpeed()));
            }
            EnSetCircularArea13.writeName(body, area.getName(), protocolVersion);
        }
        return body;
    }

    /**
     * Maps a missing Integer to 0 so that optional speed fields still write a defined value.
     */
    private static int value(Integer v) {
        return v == null ? 0 : v;
    }
}
