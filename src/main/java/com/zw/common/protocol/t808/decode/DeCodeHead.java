/*
 * Parses the header of an unescaped frame into the inherited header fields, leaving the buffer
 * positioned at the body. The attribute word decides whether a version byte and a 10-byte or
 * 6-byte BCD phone number follow, and whether package count and index are present. The declared
 * body size is then compared with the bytes left before the check code and tail tag, and the
 * result is exposed as validity, which is kept out of JSON output.
 */
package com.zw.common.protocol.t808.decode;

import com.alibaba.fastjson.annotation.JSONField;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 808消息头解码：消息ID、消息体属性（长度bit0-9、分包bit13、2019版本标识bit14）、
 * [2019: 协议版本号 + BCD[10]手机号 | BCD[6]手机号]、流水号、[分包: 总包数、包序号]
 */
public class DeCodeHead extends T808MsgHead {

    /** 消息体长度与帧长度一致 */
    private boolean validity;

    /**
     * @param buf  反转义后的整帧（首字节为 0x7E），读完后 readerIndex 指向消息体
     * @param type 端口的终端协议类型
     */
    public DeCodeHead(ByteBuf buf, String type) {
        // Skips the leading 0x7E tag, so the reader index must be at the frame head.
        buf.skipBytes(1);
        setMsgID(CoderUtil.getShort(buf));
        int attr = CoderUtil.getShort(buf);
        // The low 10 bits give the body size, so it is at most 1023. For example, attr 0x4105
        // yields 0x105, which is 261.
        setBodySize(attr & 0x03FF);
        boolean split = (attr & 0x2000) != 0;
        if ((attr & 0x4000) != 0) {
            // The protocol version byte is read and discarded.
            CoderUtil.getByte(buf);
            setMobile(trimMobile(CoderUtil.getBcdString(buf, 10)));
        } else {
            setMobile(trimMobile(CoderUtil.getBcdString(buf, 6)));
        }
        setMsgSN(CoderUtil.getShort(buf));
        // Without the split bit both package fields are 0 and no bytes are consumed.
        setPackageSum(split ? CoderUtil.getShort(buf) : 0);
        setPackageNO(split ? CoderUtil.getShort(buf) : 0);
        setDeviceType(type);
        // 帧尾为校验码和 0x7E 两个字节
        validity = buf.writerIndex() - buf.readerIndex() - 2 == getBodySize();
    }

    /** 去掉 BCD 手机号前补的 0（与编码时 stringToBcd 前补 0 对应） */
    private static String trimMobile(String mobile) {
        int i = 0;
        // The loop stops one character short of the end, so an all-zero number keeps a single 0.
        // For example, 000012345678 becomes 12345678.
        while (i < mobile.length() - 1 && mobile.charAt(i) == '0') {
            i++;
        }
        return mobile.substring(i);
    }

    @JSONField(serialize = false)
    public boolean isValidity() {
        return validity;
    }
}
