/*
 * Lists an 809 frame field by field. The outer marks are checked on the escaped input, the frame
 * is unescaped into a new buffer, and then the length and CRC are checked before anything is
 * listed. Header fields are then read in wire order from that buffer. The body is split off as a
 * slice that leaves the CRC and tail mark behind, and it is listed as vehicle and sub-business
 * fields when the business type and encryption flag allow it. Otherwise it is listed as one raw
 * block. The subclass reuses the protected constructor with the 2019 flag set.
 */
package com.zw.controller.decoder.T809;

import com.zw.common.domain.DecoderPojo;
import com.zw.common.utils.DateTimeUtil;
import com.zw.controller.decoder.AbstractDeCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;

/**
 * 809(2011版)报文解析：头标识 0x5B、尾标识 0x5D 之间反转义(0x5A01→0x5B，0x5A02→0x5A，0x5E01→0x5D，0x5E02→0x5E)，
 * 检查数据长度与CRC(CRC-16/CCITT，初值0xFFFF，自消息头至消息体末尾)，再逐字段列出消息头(T809MsgHead：
 * 数据长度、报文序列号、业务数据类型、下级平台接入码、协议版本号、加密标识、加密密钥[、2019版的时间戳])，
 * 以及车辆类业务的车辆字段(MainVehicleInfo：车牌号、车牌颜色、子业务类型标识、后续数据长度、子业务数据)
 */
public class T809HtmlDecoder extends AbstractDeCodeBody {

    public T809HtmlDecoder(String hex) {
        this(hex, false);
    }

    protected T809HtmlDecoder(String hex, boolean version2019) {
        ByteBuf in = hexToBuf(hex);
        int len = in.readableBytes();
        // The len < 2 check keeps getByte(len - 1) inside the buffer for empty or one-byte input.
        if (len < 2 || in.getByte(0) != 0x5B || in.getByte(len - 1) != 0x5D) {
            resultFail("头标识0x5B或尾标识0x5D错误，请检查指令是否完整！");
            return;
        }
        ByteBuf buf = unescape(in);
        // The 2011 header is 4 length + 4 sequence + 2 type + 4 access code + 3 version + 1
        // encryption flag + 4 key = 22 bytes, and the 2019 timestamp adds 8 to make 30. The extra
        // 4 bytes cover the head mark, the 2-byte CRC and the tail mark.
        int headLen = version2019 ? 30 : 22;
        if (buf.readableBytes() < headLen + 4) {
            resultFail("报文过短，请检查指令是否完整！");
            return;
        }
        // The CRC starts after the head mark at index 1 and stops before the last 3 bytes. The
        // stored CRC is read at writerIndex - 3, just before the tail mark.
        int crc = crc16(buf, 1, buf.readableBytes() - 4);
        if (crc != buf.getUnsignedShort(buf.writerIndex() - 3)) {
            resultFail(String.format("CRC校验码错误，应为%04X", crc));
            return;
        }
        analysis(buf, "头标识", 1, 2);
        // The data-length field is compared with the whole unescaped frame, marks included.
        int total = buf.writerIndex();
        analysisNumber(buf, "数据长度", 4, v -> v == total ? "整条报文的长度" : "与实际长度" + total + "不符");
        analysis(buf, "报文序列号", 4, 1);
        int msgId = (int) analysisNumber(buf, "业务数据类型", 2, T809HtmlDecoder::msgName);
        analysis(buf, "下级平台接入码", 4, 1);
        // The three bytes are read as major.minor.patch, for example 0x010200 gives "1.2.0".
        analysisNumber(buf, "协议版本号", 3, v -> (v >> 16) + "." + ((v >> 8) & 0xFF) + "." + (v & 0xFF));
        long encrypt = analysisNumber(buf, "报文加密标识", 1, v -> v == 1 ? "已加密" : "未加密");
        analysis(buf, "数据加密密钥", 4, 1);
        if (version2019) {
            // The timestamp is in seconds and is multiplied by 1000 before it is formatted.
            analysisNumber(buf, "时间戳", 8, v -> DateTimeUtil.getTimsStamp(v * 1000));
        }
        // This leaves the 2-byte CRC and the tail mark in buf for the last two rows.
        ByteBuf body = buf.readSlice(buf.readableBytes() - 3);
        // An encrypted body cannot be split into fields, so it falls through to the single raw
        // block.
        if (encrypt != 1 && body.isReadable() && hasVehicle(msgId, version2019)) {
            analysis(body, "车牌号", 21, 3);
            analysis(body, "车牌颜色", 1, 1);
        }
        // The nibble test selects vehicle-type business: 0x1200 gives 0x0200 and passes, while
        // 0x1001 gives 0x0000 and falls to the raw block. All bytes after the 4-byte length are
        // listed as sub-data.
        if (encrypt != 1 && body.isReadable() && (msgId & 0x0F00) >= 0x0200) {
            analysisNumber(body, "子业务类型标识", 2, v -> String.format("0x%04X", v));
            analysis(body, "后续数据长度", 4, 1);
            analysis(body, "子业务数据", body.readableBytes(), 2);
        } else if (body.isReadable()) {
            analysis(body, "消息体", body.readableBytes(), 2);
        }
        analysis(buf, "CRC校验码", 2, 2);
        analysis(buf, "尾标识", 1, 2);
    }

    /**
     * 消息体以车辆字段开头的业务：动态信息交换、车辆监管、静态信息交换、音视频(0x18-0x1B)，2011版的报警信息交互
     * (2019版报警类消息体不带车辆字段)
     */
    private static boolean hasVehicle(int msgId, boolean version2019) {
        // Masking with 0x7FFF folds downlink IDs onto uplink ones, for example 0x9600 becomes
        // 0x1600.
        switch (msgId & 0x7FFF) {
            case 0x1200:
            case 0x1500:
            case 0x1600:
            case 0x1800:
            case 0x1900:
            case 0x1A00:
            case 0x1B00:
                return true;
            case 0x1400:
                return !version2019;
            default:
                return false;
        }
    }

    /**
     * Copies the whole frame, marks included. A 0x5A or 0x5E followed by 0x02 keeps the first
     * byte, a 0x5A or 0x5E followed by 0x01 becomes 0x5B or 0x5D, and the second byte of the pair
     * is skipped.
     */
    private static ByteBuf unescape(ByteBuf in) {
        ByteBuf buf = Unpooled.buffer(in.readableBytes());
        for (int i = 0; i < in.writerIndex(); i++) {
            byte b = in.getByte(i);
            // next is forced to 0 for the last two positions, so the byte before the tail mark is
            // never paired with the tail mark itself.
            byte next = i + 2 < in.writerIndex() ? in.getByte(i + 1) : 0;
            if ((b == 0x5A || b == 0x5E) && (next == 0x01 || next == 0x02)) {
                buf.writeByte(next == 0x02 ? b : b == 0x5A ? 0x5B : 0x5D);
                i++;
            } else {
                buf.writeByte(b);
            }
        }
        return buf;
    }

    /**
     * CRC-16/CCITT：多项式0x1021，初值0xFFFF，不反射
     */
    private static int crc16(ByteBuf buf, int from, int len) {
        int crc = 0xFFFF;
        for (int i = from; i < from + len; i++) {
            // Each byte is XORed into the high byte, and then eight shift steps apply the
            // polynomial whenever the top bit is set.
            crc ^= (buf.getByte(i) & 0xFF) << 8;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        // The left shifts let crc grow past 16 bits, so only the low 16 bits are returned.
        return crc & 0xFFFF;
    }

    private static String msgName(long msgId) {
        switch ((int) msgId) {
            case 0x1001:
                return "主链路登录请求";
            case 0x1002:
                return "主链路登录应答";
            case 0x1003:
                return "主链路注销请求";
            case 0x1005:
                return "主链路连接保持请求";
            case 0x1200:
                return "主链路动态信息交换";
            case 0x1300:
                return "主链路平台间信息交互";
            case 0x1400:
                return "主链路报警信息交互";
            case 0x1500:
                return "主链路车辆监管";
            case 0x1600:
                return "主链路静态信息交换";
            case 0x9001:
                return "从链路连接请求";
            case 0x9005:
                return "从链路连接保持请求";
            case 0x9200:
                return "从链路动态信息交换";
            case 0x9300:
                return "从链路平台间信息交互";
            case 0x9400:
                return "从链路报警信息交互";
            case 0x9500:
                return "从链路车辆监管";
            case 0x9600:
                return "从链路静态信息交换";
            default:
                // An unknown type is shown as four-digit hex, for example 0x1700.
                return String.format("0x%04X", msgId);
        }
    }

    @Override
    public List<DecoderPojo> getBody() {
        return pojoList;
    }
}
