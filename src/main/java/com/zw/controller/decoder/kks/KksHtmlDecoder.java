/*
 * Lists a KKS frame field by field. Size checks come first: the start and stop bytes, the CRC over
 * the counted span, and the packet length. A content slice holding the information and serial
 * number is then passed to a per-protocol field reader. Time and coordinate text comes from the
 * program's own decoders run on duplicates, while the field rows consume the content slice in
 * order. Content the reader does not use is shown raw before the serial number, error check and
 * stop bit.
 */
package com.zw.controller.decoder.kks;

import com.zw.common.domain.DecoderPojo;
import com.zw.common.domain.kks.KksGpsInfo;
import com.zw.common.utils.CrcUtil;
import com.zw.controller.decoder.AbstractDeCodeBody;
import com.zw.protocol.kks.coder.decode.DeGps;
import com.zw.protocol.kks.coder.decode.DeLbsMsg;
import com.zw.protocol.kks.coder.decode.DeLogin;
import com.zw.protocol.kks.coder.decode.DeSingleEnclosureAlarm;

import io.netty.buffer.ByteBuf;

import java.util.List;

/**
 * 康凯斯报文解析：与接收时(KksTotalDecoder、KksDecoder)相同地检查起始位(0x7878 一字节包长、0x7979 两字节包长)、
 * 停止位 0x0D0A、错误校验(CRC-ITU)与包长度，再按协议号逐字段列出信息内容(0x01登录、0x12/0x22定位、0x13心跳、
 * 0x19 LBS报警、0x26/0x27报警、0x28多基站)，字段顺序与程序的解码类(protocol.kks.coder.decode)一致
 */
public class KksHtmlDecoder extends AbstractDeCodeBody {

    public KksHtmlDecoder(String hex, String deviceType) {
        ByteBuf in = hexToBuf(hex);
        int len = in.readableBytes();
        // Frames under 10 bytes get start 0 and fail the check, which also keeps the len - 2 and
        // len - 6 reads in range.
        int start = len < 10 ? 0 : in.getUnsignedShort(0);
        if ((start != 0x7878 && start != 0x7979) || in.getUnsignedShort(len - 2) != 0x0D0A) {
            resultFail("起始位或停止位错误，请检查指令是否完整！");
            return;
        }
        // The CRC covers the bytes between the 2-byte start and the CRC itself: len - 6 bytes from
        // index 2, so an 18-byte frame checks 12 bytes.
        byte[] check = new byte[len - 6];
        in.getBytes(2, check);
        if (CrcUtil.getCrc16(check) != in.getUnsignedShort(len - 4)) {
            resultFail("错误校验(CRC)不符！");
            return;
        }
        analysisValue(in, "起始位", 2, String.format("%04X(%s)", start, "6".equals(deviceType) ? "康凯斯-有线" : "康凯斯-EV25"));
        // A 0x7878 start has a 1-byte length field and a 0x7979 start has a 2-byte one.
        long size = analysisNumber(in, "包长度", start == 0x7878 ? 1 : 2, v -> "协议号至错误校验的长度");
        // After the start and length are read, what remains is the counted span plus the 2-byte
        // stop bit.
        if (size != in.readableBytes() - 2) {
            resultFail(String.format("包长度不符，实际为%d", in.readableBytes() - 2));
            return;
        }
        int msgId = (int) analysisNumber(in, "协议号", 1, KksHtmlDecoder::msgName);
        // 信息内容与序列号，程序的解码类读到序列号为止
        ByteBuf content = in.readSlice(in.readableBytes() - 4);
        try {
            // A field reader that runs past the content throws, and the frame is then reported as
            // failed without the tail rows.
            decodeContent(msgId, content);
        } catch (Exception e) {
            resultFail("协议解析失败，请检查指令是否完整！");
            return;
        }
        // Lists what the field reader left before the serial number.
        if (rest(content) > 0) {
            analysis(content, "其他内容", rest(content), 2);
        }
        analysis(content, "序列号", 2, 1);
        analysis(in, "错误校验", 2, 2);
        analysis(in, "停止位", 2, 2);
    }

    /**
     * Fields are read from content in order. Optional trailing groups are read only when rest()
     * shows enough bytes before the serial number, so shorter frames from other terminals still
     * list cleanly.
     */
    private void decodeContent(int msgId, ByteBuf in) {
        switch (msgId) {
            case 0x01:
                analysisValue(in, "终端ID", 8, new DeLogin().decode(in.duplicate()).getDeviceNumber());
                if (rest(in) >= 4) {
                    analysis(in, "类型识别码", 2, 1);
                    analysis(in, "时区语言", 2, 1);
                }
                break;
            case 0x12:
            case 0x22:
                // gps uses 18 bytes, followed by an optional 8-byte LBS group, 3 status bytes and
                // a 4-byte mileage.
                gps(in, new DeGps().decode(in.duplicate()));
                if (rest(in) >= 8) {
                    lbs(in);
                }
                if (rest(in) >= 3) {
                    analysisNumber(in, "ACC", 1, v -> (v & 1) == 1 ? "ACC开" : "ACC关");
                    analysis(in, "数据上报模式", 1, 1);
                    analysis(in, "GPS实时补传", 1, 1);
                }
                if (rest(in) >= 4) {
                    analysis(in, "里程", 4, 1);
                }
                break;
            case 0x13:
                if (rest(in) >= 3) {
                    analysis(in, "终端信息", 1, 1);
                    analysis(in, "电压等级", 1, 1);
                    analysis(in, "GSM信号强度", 1, 1);
                }
                break;
            case 0x19:
                // No length checks are made here, so a short 0x19 frame throws and is caught by
                // the constructor.
                lbs(in);
                state(in);
                break;
            case 0x26:
            case 0x27:
                gps(in, new DeSingleEnclosureAlarm().decode(in.duplicate()));
                analysis(in, "LBS长度", 1, 1);
                lbs(in);
                state(in);
                if (msgId == 0x27 && rest(in) >= 1) {
                    analysis(in, "围栏编号", 1, 1);
                }
                break;
            case 0x28:
                // 扩展协议终端的 MCC 最高位为1时 MNC 为2字节(页面不知终端是否扩展协议，按扩展协议解析)
                analysisValue(in, "日期时间", 6, new DeLbsMsg().decode(in.duplicate(), 1).getLbsMsg().get(0).getTime());
                // Example MCC 0x81CC: the high bit is set, so MNC takes 2 bytes, and the country
                // code is 0x01CC = 460.
                long mcc = analysisNumber(in, "MCC", 2, v -> "国家代码:" + (v & 0x7FFF));
                analysis(in, "MNC", (mcc & 0x8000) != 0 ? 2 : 1, 1);
                // Reads up to 7 cells of 6 bytes each (the main cell plus six neighbours),
                // stopping when fewer than 6 bytes remain before the serial number.
                for (int i = 0; i < 7 && rest(in) >= 6; i++) {
                    String cell = i == 0 ? "主基站" : "邻区" + i;
                    analysis(in, cell + "LAC", 2, 1);
                    analysis(in, cell + "小区编号", 3, 1);
                    analysis(in, cell + "信号强度", 1, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 日期时间(6)、GPS信息长度与卫星数(1)、纬度(4)、经度(4)、速度(1)、航向状态(2)，时间与经纬度取自程序的解析结果
     */
    private void gps(ByteBuf in, KksGpsInfo info) {
        analysisValue(in, "日期时间", 6, info.getTime());
        analysisNumber(in, "GPS信息长度/卫星数", 1, v -> "卫星数:" + (v & 0x0F));
        // The parsed latitude and longitude are divided by 1e6 for display.
        analysisValue(in, "纬度", 4, String.valueOf(info.getLatitude() / 1e6));
        analysisValue(in, "经度", 4, String.valueOf(info.getLongitude() / 1e6));
        analysis(in, "速度", 1, 1);
        analysisNumber(in, "航向/状态", 2,
            v -> String.format("航向:%d, %s", v & 0x3FF, (v & 0x1000) != 0 ? "已定位" : "未定位"));
    }

    private void lbs(ByteBuf in) {
        analysis(in, "MCC", 2, 1);
        analysis(in, "MNC", 1, 1);
        analysis(in, "LAC", 2, 1);
        analysis(in, "小区编号", 3, 1);
    }

    private void state(ByteBuf in) {
        // ACC is bit 1, so 0x46 shifts to 0x23 and reads as ACC on.
        analysisNumber(in, "终端信息", 1, v -> ((v >> 1) & 1) == 1 ? "ACC开" : "ACC关");
        analysis(in, "电压等级", 1, 1);
        analysis(in, "GSM信号强度", 1, 1);
        analysis(in, "报警", 1, 1);
        analysis(in, "语言", 1, 1);
    }

    /**
     * 信息内容剩余长度(末尾2字节为序列号)
     */
    private static int rest(ByteBuf in) {
        // The result goes negative once fewer than 2 bytes remain, so checks such as rest > 0
        // treat that as nothing left.
        return in.readableBytes() - 2;
    }

    private static String msgName(long msgId) {
        switch ((int) msgId) {
            case 0x01:
                return "登录包";
            case 0x12:
            case 0x22:
                return "定位数据包";
            case 0x13:
                return "心跳包";
            case 0x19:
                return "LBS报警包";
            case 0x26:
                return "报警包";
            case 0x27:
                return "多围栏报警包";
            case 0x28:
                return "LBS多基站信息包";
            default:
                return "暂不支持逐项解析";
        }
    }

    @Override
    public List<DecoderPojo> getBody() {
        return pojoList;
    }
}
