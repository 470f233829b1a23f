/*
 * Lists a BSJ frame field by field. BsjDecoder first validates and parses a duplicate, and its
 * result supplies the display values. The original buffer is then consumed in wire order: header
 * fields, a data slice that leaves the check code and tail, and then those last two bytes. Only
 * GPS bodies are split into fields, and any bytes they do not use are shown raw.
 */
package com.zw.controller.decoder.bsj;

import com.zw.common.domain.DecoderPojo;
import com.zw.common.domain.bsj.BsjMessage;
import com.zw.common.domain.bsj.GpsInfo;
import com.zw.controller.decoder.AbstractDeCodeBody;
import com.zw.protocol.bsj.coder.factory.BsjDecoder;

import io.netty.buffer.ByteBuf;

import java.util.List;

/**
 * 博实结报文解析：先由程序的解码类(BsjDecoder)检查包头、包长度与校验码并解析，再逐字段列出
 * 包头、主信令、包长度、伪IP、位置数据(0x80/0x8E/0xD6，含附加项)、校验码与包尾
 */
public class BsjHtmlDecoder extends AbstractDeCodeBody {

    public BsjHtmlDecoder(String hex) {
        ByteBuf in = hexToBuf(hex);
        // Decoding a duplicate leaves in's reader index at the packet head for the listing.
        BsjMessage msg = BsjDecoder.decode(in.duplicate());
        if (msg == null) {
            resultFail("包头、包长度或校验码有误，请检查指令是否完整！");
            return;
        }
        analysis(in, "包头", 2, 2);
        analysisNumber(in, "主信令", 1, BsjHtmlDecoder::msgName);
        // The description ignores the value, because the field is only labelled with the span it
        // counts.
        analysisNumber(in, "包长度", 2, v -> "伪IP至包尾的长度");
        analysisValue(in, "伪IP", 4, msg.getSimIp() + "(SIM卡号:" + msg.getTempSimNum() + ")");
        // This leaves the check code and tail in in for the last two rows.
        ByteBuf data = in.readSlice(in.readableBytes() - 2);
        if (msg.getMsgBody() instanceof GpsInfo) {
            gps(data, (GpsInfo) msg.getMsgBody());
        }
        // Bytes not used by gps, or the whole data for non-GPS bodies, become one raw row.
        if (data.isReadable()) {
            analysis(data, "数据", data.readableBytes(), 2);
        }
        analysis(in, "校验码", 1, 2);
        analysis(in, "包尾", 1, 2);
    }

    /**
     * 位置数据：时间(6)、纬度(4)、经度(4)、速度(2)、方向(2)(均为BCD)、定位及天线状态(1)、车辆状态(4)，
     * 其后为附加项 ID(1)+长度(1)+内容
     */
    private void gps(ByteBuf in, GpsInfo info) {
        analysisValue(in, "时间", 6, info.getTime());
        analysisValue(in, "纬度", 4, String.valueOf(info.getOriginalLatitude()));
        analysisValue(in, "经度", 4, String.valueOf(info.getOriginalLongitude()));
        analysisValue(in, "速度", 2, info.getSpeed() + "km/h");
        analysisValue(in, "方向", 2, String.valueOf(info.getDirection()));
        analysisNumber(in, "定位及天线状态", 1, v -> (v & 0x80) != 0 ? "已定位" : "未定位");
        analysis(in, "车辆状态", 4, 1);
        // Each extra item needs at least its ID byte and length byte before it is read.
        while (in.readableBytes() >= 2) {
            int id = (int) analysisNumber(in, "附加项ID", 1,
                v -> v == 1 ? "服务基站" : v == 2 ? "邻近基站" : v == 3 ? "WiFi" : "未知");
            int len = (int) analysisNumber(in, "附加项长度", 1, v -> null);
            // The slice is clamped so a length byte larger than what remains cannot over-read. For
            // example, length 21 with 15 bytes left gives a 15-byte slice.
            ByteBuf item = in.readSlice(Math.min(len, in.readableBytes()));
            if (id == 0x01 || id == 0x02) {
                // Cell records are 10 bytes (2+1+2+4+1) and WiFi records are 7 bytes (6+1). A
                // remainder shorter than one record is shown as 附加项内容, so 21 bytes of cells give
                // two records and 1 leftover byte.
                while (item.readableBytes() >= 10) {
                    analysis(item, "MCC", 2, 1);
                    analysis(item, "MNC", 1, 1);
                    analysis(item, "LAC", 2, 1);
                    analysis(item, "CI", 4, 1);
                    analysis(item, "信号强度", 1, 1);
                }
            } else if (id == 0x03) {
                while (item.readableBytes() >= 7) {
                    analysis(item, "MAC", 6, 2);
                    analysis(item, "信号强度", 1, 1);
                }
            }
            if (item.isReadable()) {
                analysis(item, "附加项内容", item.readableBytes(), 2);
            }
        }
    }

    private static String msgName(long msgId) {
        switch ((int) msgId) {
            case 0x80:
                return "位置信息";
            case 0x8E:
                return "定时上报信息";
            case 0x85:
                return "心跳包";
            case 0xD6:
                return "AGPS位置定位";
            default:
                return "暂不支持逐项解析";
        }
    }

    @Override
    public List<DecoderPojo> getBody() {
        return pojoList;
    }
}
