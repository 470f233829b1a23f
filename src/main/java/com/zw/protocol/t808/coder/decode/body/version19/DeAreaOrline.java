/*
 * Decodes a 2019 query reply for stored areas or routes into an AreaOrLine that holds one item per
 * returned entry. The query type is read first and picks the reader for every entry: circles and
 * rectangles share readAreas, while polygons and routes each have their own reader. All readers
 * consume the buffer strictly in wire order. The shared readTime and readSpeed helpers skip
 * optional blocks whose attribute bits are clear, so a wrong bit test shifts every later field.
 */
package com.zw.protocol.t808.coder.decode.body.version19;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.version13.SetCircularArea13;
import com.zw.common.domain.t808.body.version13.SetLine13;
import com.zw.common.domain.t808.body.version13.SetPolygonArea13;
import com.zw.common.domain.t808.body.version13.SetRectangleArea13;
import com.zw.common.domain.t808.version19.AreaOrLine;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询区域或线路数据应答 0x0608（2019）：查询类型 BYTE、数量 DWORD，每项为对应的
 * 0x8600/0x8602/0x8604/0x8606 消息体（2019 版：含夜间最高速度与名称）
 */
public class DeAreaOrline extends AbstractDeCodeBody {
    private final AreaOrLine b = new AreaOrLine();

    public DeAreaOrline(ByteBuf buf) {
        b.setQueryType(CoderUtil.getByte(buf));
        b.setCountId(CoderUtil.getInt(buf));
        List<AreaOrLine.Item> list = new ArrayList<>();
        // The loop index is a long to match the DWORD count.
        for (long i = 0; i < b.getCountId(); i++) {
            AreaOrLine.Item item = new AreaOrLine.Item();
            // Each type-1 or type-2 entry starts with a setting-type byte followed by its own area
            // list, while readPolygon and readLine parse a whole type-3 or type-4 entry.
            switch (b.getQueryType()) {
                case 1:
                    SetCircularArea13 circle = new SetCircularArea13();
                    circle.setSetType(CoderUtil.getByte(buf));
                    circle.setAreas(readAreas(buf, true));
                    item.setCircle(circle);
                    break;
                case 2:
                    SetRectangleArea13 rectangle = new SetRectangleArea13();
                    rectangle.setSetType(CoderUtil.getByte(buf));
                    rectangle.setAreas(readAreas(buf, false));
                    item.setRectangle(rectangle);
                    break;
                case 3:
                    item.setPolygon(readPolygon(buf));
                    break;
                case 4:
                    item.setLine(readLine(buf));
                    break;
                // Any other query type reads no bytes, so each entry becomes an empty item and the
                // list still holds count items.
                default:
                    break;
            }
            list.add(item);
        }
        b.setList(list);
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }

    /**
     * Reads a one-byte count of areas. Each area is an id DWORD and an attribute WORD, then either
     * a centre plus radius or two corners, then the optional time and speed blocks and a
     * length-prefixed name.
     */
    private static JSONArray readAreas(ByteBuf buf, boolean circle) {
        JSONArray areas = new JSONArray();
        int n = CoderUtil.getByte(buf);
        for (int i = 0; i < n; i++) {
            JSONObject area = new JSONObject();
            area.put("areaId", CoderUtil.getInt(buf));
            int attr = CoderUtil.getShort(buf);
            area.put("areaAttr", attr);
            if (circle) {
                readCoord(buf, area, "latitude", "longitude");
                area.put("radius", CoderUtil.getInt(buf));
            } else {
                readCoord(buf, area, "leftTopLatitude", "leftTopLongitude");
                readCoord(buf, area, "rightBottomLatitude", "rightBottomLongitude");
            }
            // Time comes before speed in the fixed order after the geometry, and each block is
            // skipped unless its attribute bit is set.
            readTime(buf, attr, area);
            readSpeed(buf, attr, area, true);
            area.put("name", readName(buf));
            areas.add(area);
        }
        return areas;
    }

    private static SetPolygonArea13 readPolygon(ByteBuf buf) {
        SetPolygonArea13 polygon = new SetPolygonArea13();
        polygon.setAreaId(CoderUtil.getInt(buf));
        int attr = CoderUtil.getShort(buf);
        polygon.setAreaAttr(attr);
        // A scratch JSON object collects the optional fields so the shared helpers can be reused;
        // getInteger gives null for fields whose bit is clear.
        JSONObject extra = new JSONObject();
        readTime(buf, attr, extra);
        // The polygon's night speed follows its vertices.
        readSpeed(buf, attr, extra, false);
        polygon.setStartTime(extra.getString("startTime"));
        polygon.setEndTime(extra.getString("endTime"));
        polygon.setMaxSpeed(extra.getInteger("maxSpeed"));
        polygon.setOverspeedTime(extra.getInteger("overspeedTime"));
        JSONArray points = new JSONArray();
        int n = CoderUtil.getShort(buf);
        for (int i = 0; i < n; i++) {
            JSONObject point = new JSONObject();
            readCoord(buf, point, "latitude", "longitude");
            points.add(point);
        }
        polygon.setPoints(points);
        // This is the same bit 1 that gated the speed block, so a polygon with a speed limit has
        // its night limit after the vertices.
        if ((attr & 0x02) != 0) {
            polygon.setNightMaxSpeed(CoderUtil.getShort(buf));
        }
        polygon.setName(readName(buf));
        return polygon;
    }

    /**
     * The route order is the id, the attribute, the optional time, a WORD point count, then for
     * each point its ids, coordinates, width and section attribute, and finally the name.
     */
    private static SetLine13 readLine(ByteBuf buf) {
        SetLine13 line = new SetLine13();
        line.setLineId(CoderUtil.getInt(buf));
        int attr = CoderUtil.getShort(buf);
        line.setLineAttr(attr);
        JSONObject time = new JSONObject();
        readTime(buf, attr, time);
        line.setStartTime(time.getString("startTime"));
        line.setEndTime(time.getString("endTime"));
        JSONArray points = new JSONArray();
        int n = CoderUtil.getShort(buf);
        for (int i = 0; i < n; i++) {
            JSONObject point = new JSONObject();
            point.put("pointId", CoderUtil.getInt(buf));
            point.put("sectionId", CoderUtil.getInt(buf));
            readCoord(buf, point, "latitude", "longitude");
            point.put("width", CoderUtil.getByte(buf));
            int sectionAttr = CoderUtil.getByte(buf);
            point.put("sectionAttr", sectionAttr);
            // Bit 0 of the section attribute gates the travel-time thresholds, and bit 1 gates the
            // section speed block, which here includes the night speed.
            if ((sectionAttr & 0x01) != 0) {
                point.put("longThreshold", CoderUtil.getShort(buf));
                point.put("shortThreshold", CoderUtil.getShort(buf));
            }
            readSpeed(buf, sectionAttr, point, true);
            points.add(point);
        }
        line.setPoints(points);
        line.setName(readName(buf));
        return line;
    }

    /**
     * Coordinates are DWORD values in millionths of a degree, so 31230416 becomes 31.230416.
     */
    private static void readCoord(ByteBuf buf, JSONObject item, String latKey, String lonKey) {
        item.put(latKey, CoderUtil.getInt(buf) / 1000000d);
        item.put(lonKey, CoderUtil.getInt(buf) / 1000000d);
    }

    /** 属性bit0为1时有起止时间 BCD[6] */
    private static void readTime(ByteBuf buf, int attr, JSONObject item) {
        // With bit 0 set, both timestamps are present, 12 bytes in total; otherwise the keys stay
        // absent.
        if ((attr & 0x01) != 0) {
            item.put("startTime", CoderUtil.getBCDDate(buf, 6));
            item.put("endTime", CoderUtil.getBCDDate(buf, 6));
        }
    }

    /** 属性bit1为1时有最高速度 WORD、超速持续时间 BYTE，及（nightSpeed 时）夜间最高速度 WORD */
    private static void readSpeed(ByteBuf buf, int attr, JSONObject item, boolean nightSpeed) {
        // With bit 1 set this reads 3 bytes, or 5 when the night speed is included.
        if ((attr & 0x02) != 0) {
            item.put("maxSpeed", CoderUtil.getShort(buf));
            item.put("overspeedTime", CoderUtil.getByte(buf));
            if (nightSpeed) {
                item.put("nightMaxSpeed", CoderUtil.getShort(buf));
            }
        }
    }

    /** 名称：长度 WORD + GBK */
    private static String readName(ByteBuf buf) {
        return CoderUtil.getGBKString(buf, CoderUtil.getShort(buf));
    }
}
