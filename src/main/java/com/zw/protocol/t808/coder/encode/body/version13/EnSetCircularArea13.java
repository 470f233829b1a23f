/*
 * Encodes the set-circular-area body and provides static helpers that write the shared area
 * fields. getBuf calls writeAreas with circle set to true. writeAreas writes the set type and area
 * count, then, for each JSON area, its ID, attribute WORD, geometry and the optional time, speed
 * and name blocks. The attribute word is read once per area and decides which optional blocks
 * follow, so the attr bits and the written fields always agree. EnSetLine13 reuses writeTime,
 * writeCoord, writeSpeed and writeName for its own layout.
 */
package com.zw.protocol.t808.coder.encode.body.version13;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.body.version13.SetCircularArea13;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 设置圆形区域
 * t808	8600: 设置属性 BYTE, 区域总数 BYTE, 区域项: 区域ID DWORD, 区域属性 WORD, 中心点纬度 DWORD, 中心点经度 DWORD,
 * 半径 DWORD, [起始时间 BCD[6], 结束时间 BCD[6]](属性bit0), [最高速度 WORD, 超速持续时间 BYTE](属性bit1);
 * 2019版另有 [夜间最高速度 WORD](属性bit1), 名称长度 WORD, 区域名称 STRING。
 * 本类的静态方法也供矩形、多边形、路线编码使用。
 */
public class EnSetCircularArea13 extends T808EnCodeBody {

    private SetCircularArea13 area;

    /** 是否按2019版编码 */
    protected boolean v2019;

    public EnSetCircularArea13(SetCircularArea13 area) {
        this.area = area;
    }

    @Override
    public ByteBuf getBuf() {
        return writeAreas(area.getSetType(), area.getAreas(), true, v2019, protocolVersion);
    }

    /**
     * 圆形(circle)或矩形区域列表
     */
    public static ByteBuf writeAreas(int setType, JSONArray areas, boolean circle, boolean v2019, String protocolVersion) {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(setType);
        // The area count is one byte, so lists above 255 keep only the low 8 bits.
        body.writeByte(areas.size());
        for (int i = 0; i < areas.size(); i++) {
            JSONObject item = areas.getJSONObject(i);
            int attr = item.getIntValue("areaAttr");
            // Casting the long to int keeps its low 32 bits. fastjson's getIntValue and
            // getLongValue return 0 for a missing key, so absent fields are written as zeros.
            body.writeInt((int) item.getLongValue("areaId"));
            body.writeShort(attr);
            if (circle) {
                writeCoord(body, item, "latitude", "longitude");
                body.writeInt(item.getIntValue("radius"));
            } else {
                writeCoord(body, item, "leftTopLatitude", "leftTopLongitude");
                writeCoord(body, item, "rightBottomLatitude", "rightBottomLongitude");
            }
            writeTime(body, attr, item.getString("startTime"), item.getString("endTime"));
            writeSpeed(body, attr, item.getIntValue("maxSpeed"), item.getIntValue("overspeedTime"),
                v2019, item.getIntValue("nightMaxSpeed"));
            if (v2019) {
                writeName(body, item.getString("name"), protocolVersion);
            }
        }
        return body;
    }

    /**
     * 纬度、经度(度) 以百万分之一度 DWORD 写出
     */
    public static void writeCoord(ByteBuf body, JSONObject item, String latKey, String lonKey) {
        // For example, 22.543096 degrees × 1000000 may come out as 22543095.999…, and Math.round
        // turns it into 22543096 rather than truncating it.
        body.writeInt((int) Math.round(item.getDoubleValue(latKey) * 1000000));
        body.writeInt((int) Math.round(item.getDoubleValue(lonKey) * 1000000));
    }

    /**
     * 属性bit0为1时写起止时间 BCD[6]
     */
    public static void writeTime(ByteBuf body, int attr, String startTime, String endTime) {
        // For example, attr 0x0003 sets both bit0 and bit1, so both the time block and the speed
        // block are written.
        if ((attr & 0x01) != 0) {
            body.writeBytes(CoderUtil.stringToBcd(startTime, 6));
            body.writeBytes(CoderUtil.stringToBcd(endTime, 6));
        }
    }

    /**
     * 属性bit1为1时写最高速度 WORD、超速持续时间 BYTE, 2019版另写夜间最高速度 WORD
     */
    public static void writeSpeed(ByteBuf body, int attr, int maxSpeed, int overspeedTime, boolean v2019,
        int nightMaxSpeed) {
        if ((attr & 0x02) != 0) {
            body.writeShort(maxSpeed);
            body.writeByte(overspeedTime);
            if (v2019) {
                body.writeShort(nightMaxSpeed);
            }
        }
    }

    /**
     * 2019版名称: 长度 WORD + GBK
     */
    public static void writeName(ByteBuf body, String name, String protocolVersion) {
        byte[] bytes = CoderUtil.GBKStringToBytes(name, protocolVersion);
        body.writeShort(bytes.length);
        body.writeBytes(bytes);
    }
}
