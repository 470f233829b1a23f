/*
 * Turns the text stream from these terminals into JSON messages. decode cuts the buffer at each
 * '$', and parse splits one frame on commas. The report code in the frame head selects a numeric
 * msgID from MSG_IDS. Fields common to all frames are stored first. Base-station reports then get
 * an lbs array, and alarm and position reports get a positions array built by position and lbs.
 * Heartbeats and unknown heads keep only the device name. Device times in UTC are converted to the
 * server's default zone by toLocal.
 */
package com.zw.protocol.gv.factory;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.utils.ConstantUtil;
import com.zw.common.utils.DateTimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 移为解码：文本帧"+RESP:GTxxx,字段,...,发送时间,计数$"转为 {head, msgID, parm}。
 * 定位报告：协议版本,唯一标识,设备名,保留,报告ID,报告类型,定位点数,
 * 每点12个字段(GPS精度,速度,方向,海拔,经度,纬度,GPS时间(UTC),MCC,MNC,LAC,小区,保留),里程,工作时长,模拟量1,模拟量2,电量,设备状态,...;
 * 基站报告GTGSM：协议版本,唯一标识,定位类型,每个基站6个字段(MCC,MNC,LAC,小区,信号,保留);
 * 心跳+ACK:GTHBD：协议版本,唯一标识,设备名,发送时间,计数。
 */
public class GvDecoder extends ByteToMessageDecoder {
    private static final Logger LOG = LoggerFactory.getLogger(GvDecoder.class);

    /**
     * Frames are read as GBK, the same charset EncoderServer writes with.
     */
    private static final Charset GBK = Charset.forName("GBK");

    /**
     * Device times arrive in UTC with a four-digit year.
     */
    private static final DateTimeFormatter UTC_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    /**
     * Every time stored in the output uses this two-digit-year form.
     */
    private static final DateTimeFormatter UPLOAD_TIME = DateTimeFormatter.ofPattern("yyMMddHHmmss");

    /**
     * 报告类型对应的消息ID：4147-4162 报警定位，4163-4388 定位，4210 基站，4216 心跳
     */
    private static final Map<String, Integer> MSG_IDS = new HashMap<>();

    static {
        // Codes and IDs are paired by index, so each pair of arrays must keep the same length and
        // order; for example GTDOG, the eighth alarm code, maps to 4160.
        String[] alarms = {"GTGEO", "GTSPD", "GTSOS", "GTRTL", "GTPNL", "GTNMR", "GTDIS", "GTDOG", "GTIGL", "GTHBM"};
        int[] alarmIds = {4147, 4148, 4149, 4150, 4151, 4152, 4153, 4160, 4161, 4162};
        for (int i = 0; i < alarms.length; i++) {
            MSG_IDS.put(alarms[i], alarmIds[i]);
        }
        String[] positions = {"GTFRI", "GTTOW", "GTEPS", "GTIOB", "GTAIS", "GTLBC", "GTIDA"};
        int[] positionIds = {4163, 4164, 4166, 4197, 4212, 4387, 4388};
        for (int i = 0; i < positions.length; i++) {
            MSG_IDS.put(positions[i], positionIds[i]);
        }
        MSG_IDS.put("GTGSM", 4210);
        MSG_IDS.put("GTHBD", 4216);
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        int end;
        // Each pass consumes one complete frame up to and including '$'. Bytes after the last '$'
        // stay in the cumulation buffer that ByteToMessageDecoder keeps until more data arrives.
        while ((end = in.indexOf(in.readerIndex(), in.writerIndex(), (byte) '$')) >= 0) {
            // Reading advances readerIndex past the '$', so the next search starts after this
            // frame.
            String txt = in.readCharSequence(end - in.readerIndex() + 1, GBK).toString();
            LOG.info("移为-Decode:{}|{}", ctx.channel().remoteAddress(), txt);
            try {
                JSONObject msg = parse(txt);
                if (msg != null) {
                    out.add(msg);
                }
            } catch (RuntimeException e) {
                LOG.error("移为-解析失败，此条消息将被抛弃:{}", txt, e);
            }
        }
    }

    /**
     * 解析一帧文本，不是"+"开头的帧返回null
     */
    static JSONObject parse(String txt) {
        // Bytes before the first '+' are ignored; a frame with no '+' yields nothing.
        int start = txt.indexOf('+');
        if (start < 0) {
            return null;
        }
        // The trailing '$' is dropped, and limit -1 keeps empty fields so indexes stay fixed;
        // "+ACK:GTHBD,A,B,C,D,E$" gives 6 fields.
        String[] f = txt.substring(start, txt.length() - 1).split(",", -1);
        int n = f.length;
        // A frame needs at least the head, version, identifier, send time and count.
        if (n < 5) {
            return null;
        }
        String head = f[0];
        // Takes the code after ':'. For "+RESP:GTFRI" that is GTFRI, giving 4163; an unknown code
        // gives 0.
        Integer msgID = MSG_IDS.getOrDefault(head.substring(head.indexOf(':') + 1), 0);
        JSONObject parm = new JSONObject();
        parm.put("protocolVersion", f[1]);
        parm.put("uniqueID", f[2]);
        // Send time and count are always the last two fields, so the body loops below stop before
        // index n - 2.
        parm.put("sendTime", f[n - 2].isEmpty() ? "" : toLocal(f[n - 2]));
        parm.put("countNumber", f[n - 1]);
        if (msgID == 4210) {
            JSONArray lbs = new JSONArray();
            // Groups of six start at index 4 and are taken only if they end by n - 2. With n = 18,
            // groups start at 4 and 10, because 16 + 6 exceeds 16.
            for (int i = 4; i + 6 <= n - 2; i += 6) {
                lbs.add(lbs(f, i));
                // Each group overwrites csqrssi, so it ends up holding the last group's signal.
                parm.put("csqrssi", f[i + 4]);
            }
            parm.put("lbs", lbs);
        } else if (msgID >= 4147 && msgID != 4216) {
            parm.put("deviceName", f[3]);
            // Field 7 is the point count; an empty field means zero points.
            int count = f[7].isEmpty() ? 0 : Integer.parseInt(f[7]);
            JSONArray positions = new JSONArray();
            int i = 8;
            // Stops at the declared count, or when a full 12-field point no longer fits before the
            // send time. i is left just past the last point read.
            for (int k = 0; k < count && i + 12 <= n - 2; k++, i += 12) {
                positions.add(position(f, i, f[2], parm.getString("sendTime")));
            }
            parm.put("positions", positions);
            // Mileage is the field right after the points, and device status is five fields
            // further. With one point, i is 20, mileage is f[20] and status is f[25].
            parm.put("mileage", i < n - 2 ? f[i] : null);
            parm.put("deviceStatus", i + 5 < n - 2 && !f[i + 5].isEmpty() ? f[i + 5] : "0");
        } else {
            parm.put("deviceName", f[3]);
        }
        JSONObject msg = new JSONObject();
        msg.put("head", head);
        msg.put("msgID", msgID);
        msg.put("parm", parm);
        return msg;
    }

    /**
     * Builds one point from the 12 fields at i; longitude and latitude are stored as raw text
     * under both plain and original names.
     */
    private static JSONObject position(String[] f, int i, String uniqueID, String sendTime) {
        JSONObject p = new JSONObject();
        p.put("uniqueID", uniqueID);
        p.put("gpsAccuracy", f[i]);
        p.put("speed", f[i + 1]);
        p.put("direction", f[i + 2]);
        p.put("altitude", f[i + 3]);
        p.put("longitude", f[i + 4]);
        p.put("latitude", f[i + 5]);
        p.put("originalLongitude", f[i + 4]);
        p.put("originalLatitude", f[i + 5]);
        // An empty GPS time falls back to the frame's already converted send time.
        p.put("time", f[i + 6].isEmpty() ? sendTime : toLocal(f[i + 6]));
        p.put("uploadTime", DateTimeUtil.getNowTimeToyymmddhhmmss());
        p.put("locationType", String.valueOf(ConstantUtil.LOCATION_TYPE_GPS));
        JSONArray lbsList = new JSONArray();
        // Fields i+7 to i+10 carry this point's MCC, MNC, LAC and cell.
        lbsList.add(lbs(f, i + 7));
        p.put("lbsList", lbsList);
        return p;
    }

    /**
     * Reads only the first four fields at i; the signal and reserved fields are left to the
     * caller.
     */
    private static JSONObject lbs(String[] f, int i) {
        JSONObject lbs = new JSONObject();
        lbs.put("mcc", f[i]);
        lbs.put("mnc", f[i + 1]);
        lbs.put("lac", f[i + 2]);
        lbs.put("cellid", f[i + 3]);
        return lbs;
    }

    /**
     * UTC时间 yyyyMMddHHmmss 转为本地时间 yyMMddHHmmss
     */
    private static String toLocal(String utc) {
        // The text is read as a UTC instant and formatted in the JVM default zone. In a UTC+8
        // zone, hour 16 becomes hour 00 of the next day.
        return LocalDateTime.parse(utc, UTC_TIME).atOffset(ZoneOffset.UTC)
            .atZoneSameInstant(ZoneId.systemDefault()).format(UPLOAD_TIME);
    }
}
