/*
 * Builds outgoing frames in two steps. getHeadBuf writes a header, then getMsgBuf appends the
 * body, adds the XOR check code, escapes the bytes and wraps them in 0x7E tags. The header layout
 * mirrors DeCodeHead: device type selects the 2019 variant, and a positive package count selects
 * the split layout. getMsgBuf releases both input buffers, so callers must not use them
 * afterwards, and the returned buffer is new.
 */
package com.zw.common.protocol.t808.encode;

import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.ProtocolTypeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 808消息编码: 消息头(与DeCodeHead对应)、校验码、转义与0x7E标识位
 */
public class T808Encoder {

    /** 2019版协议版本号 */
    private static final int VERSION_2019 = 1;

    /**
     * 消息头: 消息ID、消息体属性(长度bit0-9, 分包bit13, 2019版本标识bit14)、[2019: 协议版本号]、
     * 终端手机号BCD[6](2019为BCD[10])、流水号、[分包时: 总包数、包序号]
     */
    public static ByteBuf getHeadBuf(T808MsgHead head) {
        boolean v2019 = ProtocolTypeUtil.check2019Protocol(head.getDeviceType());
        int packageSum = value(head.getPackageSum());
        // Null numeric fields count as 0. The size is cut to 10 bits, so a 1030-byte body would be
        // written as 6.
        int attr = value(head.getBodySize()) & 0x03FF;
        if (packageSum > 0) {
            attr |= 0x2000;
        }
        if (v2019) {
            attr |= 0x4000;
        }
        // 17 and 21 are the exact 2019 header sizes without and with package fields. The older
        // header is 12 or 16 bytes.
        ByteBuf buf = Unpooled.buffer(packageSum > 0 ? 21 : 17);
        buf.writeShort(value(head.getMsgID()));
        buf.writeShort(attr);
        if (v2019) {
            buf.writeByte(VERSION_2019);
        }
        // The phone number is left-padded with zeros, or cut to its last digits, to fill the BCD
        // width.
        buf.writeBytes(CoderUtil.stringToBcd(head.getMobile(), v2019 ? 10 : 6));
        buf.writeShort(value(head.getMsgSN()));
        if (packageSum > 0) {
            buf.writeShort(packageSum);
            buf.writeShort(value(head.getPackageNO()));
        }
        return buf;
    }

    /**
     * 拼接消息头与消息体, 追加异或校验码, 转义(0x7E→0x7D02, 0x7D→0x7D01)后加首尾0x7E。
     * headBuf 与 body 在此释放。
     */
    public static ByteBuf getMsgBuf(ByteBuf headBuf, ByteBuf body) {
        // A null body sends the header alone.
        if (body != null) {
            headBuf.writeBytes(body);
            body.release();
        }
        byte check = 0;
        // The XOR runs over header and body before escaping, which matches the check in
        // T808Decoder.
        for (int i = headBuf.readerIndex(); i < headBuf.writerIndex(); i++) {
            check ^= headBuf.getByte(i);
        }
        headBuf.writeByte(check);
        // Eight spare bytes cover the two tags and a few escapes. More escapes simply grow the
        // buffer.
        ByteBuf out = Unpooled.buffer(headBuf.readableBytes() + 8);
        out.writeByte(0x7E);
        // The check byte is escaped too, whenever it equals 0x7E or 0x7D.
        while (headBuf.isReadable()) {
            byte b = headBuf.readByte();
            if (b == 0x7E) {
                out.writeByte(0x7D).writeByte(0x02);
            } else if (b == 0x7D) {
                out.writeByte(0x7D).writeByte(0x01);
            } else {
                out.writeByte(b);
            }
        }
        out.writeByte(0x7E);
        headBuf.release();
        return out;
    }

    private static int value(Integer v) {
        // Maps null to 0, so missing header fields are encoded as zero.
        return v == null ? 0 : v;
    }
}
