/*
 * Decodes a terminal attribute body in read order: a 2-byte type, identifier fields whose widths
 * depend on the device type code, a 10-byte ICCID, length-prefixed hardware and firmware version
 * strings, and two 1-byte module attributes. Errors end decoding with a failure message.
 */
package com.zw.controller.decoder.T808;

import com.zw.common.domain.DecoderPojo;
import com.zw.common.utils.CoderUtil;
import com.zw.controller.decoder.AbstractDeCodeBody;

import io.netty.buffer.ByteBuf;

import java.util.List;

public class DeT8080107Param extends AbstractDeCodeBody {

    public DeT8080107Param(ByteBuf in, String deviceType) {

            try {
                // 终端类型
                analysis(in, "终端类型", 2, 1);

                // Device types 21, 25, 20 and 11 use widths of 11/30/30 bytes, and every other
                // type uses 5/20/7. A null deviceType throws here and ends in the general catch.
                switch (deviceType) {
                    case "21":
                    case "25":
                    case "20":
                    case "11":
                        analysis(in, "制造商ID", 11, 4);
                        analysis(in, "终端型号", 30, 4);
                        analysis(in, "终端ID", 30, 4);
                        break;
                    default:
                        analysis(in, "制造商ID", 5, 4);
                        analysis(in, "终端型号", 20, 4);
                        analysis(in, "终端ID", 7, 4);
                        break;
                }

                analysis(in, "终端 SIM 卡 ICCID ", 10, 2);

                int versionsLen = CoderUtil.getByte(in);
                // The length entry is recorded from the value already read, and that same value
                // then sizes the version field that follows.
                successAnalysis("终端硬件版本号长度", String.valueOf(versionsLen), getByteHex(versionsLen), 1);
                analysis(in, "终端硬件版本号", versionsLen, 3);

                int firmwareLen = CoderUtil.getByte(in);
                successAnalysis("终端固件版本号长度", String.valueOf(firmwareLen), getIntHex(firmwareLen), 1);
                analysis(in, "终端固件版本号", firmwareLen, 3);

                analysis(in, "GNSS 模块属性 ", 1, 1);
                analysis(in, "通信模块属性 ", 1, 1);
            } catch (IndexOutOfBoundsException e) {
                resultFail(String.format("后续字节数长度不足, 实际长度为: %d", in.readableBytes()));
            }catch (Exception e){
                resultFail("协议解析失败，请检查指令是否完整！");
            }

    }

    /**
     * 获取协议内容
     *
     * @return 返回协议内容
     */
    @Override
    public List<DecoderPojo> getBody() {
        return pojoList;
    }
}
