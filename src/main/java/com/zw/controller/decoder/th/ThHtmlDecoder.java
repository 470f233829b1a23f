/*
 * Lists a TH frame field by field. Bytes are skipped up to the first frame-start character, and
 * then either a '*' text registration frame or a fixed-length binary position frame is listed.
 * Parsed values come from DevDevice or DeThPosition run on duplicates, while the rows consume the
 * original bytes in order. Only the first frame is listed, and anything after it is ignored.
 */
package com.zw.controller.decoder.th;

import com.zw.common.domain.DecoderPojo;
import com.zw.common.domain.th.body.ThLocation;
import com.zw.common.domain.th.body.ThLogin;
import com.zw.controller.decoder.AbstractDeCodeBody;
import com.zw.protocol.th.coder.decoder.DeThPosition;
import com.zw.protocol.th.coder.decoder.DevDevice;
import com.zw.protocol.th.factory.ThCheckDecoder;

import io.netty.buffer.ByteBuf;

import java.util.List;

/**
 * 天禾报文解析：与接收时(ThCheckDecoder、ThDecoder)相同地取第一帧——'*'开头至'#'的注册包，或'$'、'X'、'Y'、'Z'
 * 开头的29字节位置数据——再逐字段列出，解析值取自程序的解码类(DevDevice、DeThPosition)
 */
public class ThHtmlDecoder extends AbstractDeCodeBody {

    public ThHtmlDecoder(String hex) {
        ByteBuf in = hexToBuf(hex);
        // The byte is widened to int for String.indexOf, so only those five ASCII characters stop
        // the skip.
        while (in.isReadable() && "*$XYZ".indexOf(in.getByte(in.readerIndex())) < 0) {
            in.skipBytes(1);
        }
        if (!in.isReadable()) {
            resultFail("未找到帧头(*、$、X、Y、Z)，请检查指令是否完整！");
        } else if (in.getByte(in.readerIndex()) == '*') {
            login(in);
        } else if (in.readableBytes() < ThCheckDecoder.BINARY_FRAME_LEN) {
            resultFail(String.format("位置数据应为%d字节，实际为%d字节", ThCheckDecoder.BINARY_FRAME_LEN, in.readableBytes()));
        } else {
            position(in.readSlice(ThCheckDecoder.BINARY_FRAME_LEN));
        }
    }

    /**
     * 注册包：*厂商,IMEI,...#
     */
    private void login(ByteBuf in) {
        int end = in.indexOf(in.readerIndex(), in.writerIndex(), (byte) '#');
        if (end < 0) {
            resultFail("未找到结束符#，请检查指令是否完整！");
            return;
        }
        // The frame runs from '*' to '#' inclusive and is taken as a slice of in.
        ByteBuf frame = in.readSlice(end - in.readerIndex() + 1);
        ThLogin login = new DevDevice().decode(frame.duplicate());
        // A null result from DevDevice is reported as a missing IMEI.
        if (login == null) {
            resultFail("注册包缺少IMEI！");
            return;
        }
        analysis(frame, "标识", 1, 4);
        // One comma-separated field is read per pass while more than the final '#' remains. For
        // example, "*AB,861,V1#" lists 厂商 AB, IMEI 861 and 内容1 V1.
        for (int i = 0; frame.readableBytes() > 1; i++) {
            // The search stops before '#', so the last field ends at '#' and not at a comma.
            int comma = frame.indexOf(frame.readerIndex(), frame.writerIndex() - 1, (byte) ',');
            int len = (comma < 0 ? frame.writerIndex() - 1 : comma) - frame.readerIndex();
            if (i == 1) {
                analysisValue(frame, "IMEI", len, login.getImei());
            } else {
                analysis(frame, i == 0 ? "厂商" : "内容" + (i - 1), len, 4);
            }
            // The comma is skipped so the next field starts after it; two commas in a row give a
            // zero-length field.
            if (comma >= 0) {
                frame.skipBytes(1);
            }
        }
        analysis(frame, "结束符", 1, 4);
    }

    /**
     * 位置数据(数字均为BCD)：标识(1)、终端ID(5)、时分秒(3)、日月年(3)、纬度(4)、电量(1)、经度与标志位(5)、
     * 速度与方向(3)、车辆状态(4)
     */
    private void position(ByteBuf in) {
        // DeThPosition decodes a duplicate, so the rows below still start at the lead byte.
        ThLocation location = new DeThPosition().decode(in.duplicate());
        String lead = String.valueOf((char) in.getByte(in.readerIndex()));
        // '$' marks live position data and the other lead characters mark blind-area data.
        analysisValue(in, "标识", 1, lead + ("$".equals(lead) ? "(位置数据)" : "(" + lead + "盲区数据)"));
        analysis(in, "终端ID", 5, 2);
        analysis(in, "时分秒", 3, 2);
        analysisValue(in, "日月年", 3, "定位时间:" + location.getTime());
        analysisValue(in, "纬度", 4, String.valueOf(location.getLatitude()));
        analysis(in, "电量", 1, 1);
        analysisValue(in, "经度/标志位", 5, location.getLongitude() + (location.isValid() ? ", 定位有效" : ", 定位无效"));
        analysisValue(in, "速度/方向", 3,
            String.format("速度:%skm/h, 方向:%d", location.getSpeed(), location.getDirection()));
        analysis(in, "车辆状态", 4, 1);
    }

    @Override
    public List<DecoderPojo> getBody() {
        return pojoList;
    }
}
