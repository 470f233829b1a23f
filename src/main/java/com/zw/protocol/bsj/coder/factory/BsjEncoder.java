/*
 * Builds an outbound frame from a BsjMessage. It writes the pseudo IP if present, then either the
 * three ack bytes for command 0x21 or the raw data. It wraps these in header, command and length,
 * then adds an XOR checksum and 0x0D.
 */
package com.zw.protocol.bsj.coder.factory;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.bsj.BsjMessage;
import com.zw.common.utils.ConverUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 博实结报文编码: 0x29 0x29, 主信令, 长度(2), [伪IP(4)], 数据, 校验码, 0x0D。
 * 通用应答0x21不带伪IP, 数据为 原校验码、主信令、子信令; 其他消息带原始数据。
 */
public class BsjEncoder {

    private static final Logger LOG = LoggerFactory.getLogger(BsjEncoder.class);

    public ByteBuf encode(BsjMessage message) {
        ByteBuf body = Unpooled.buffer();
        if (message.getSimIp() != null) {
            for (String part : message.getSimIp().split("\\.")) {
                // Each dotted part becomes one byte; values over 255 keep only their low 8 bits.
                body.writeByte(Integer.parseInt(part));
            }
        }
        if (message.getMsgID() == 0x21) {
            JSONObject ack = (JSONObject) message.getMsgBody();
            body.writeByte(message.getMsgCheck());
            body.writeByte(ack.getIntValue("signallingId"));
            body.writeByte(ack.getIntValue("subSignallingId"));
        } else if (message.getData() != null) {
            body.writeBytes(message.getData());
        }
        ByteBuf buf = Unpooled.buffer(body.readableBytes() + 7);
        buf.writeShort(0x2929);
        buf.writeByte(message.getMsgID());
        // Length counts body plus checksum and trailer, matching the decoder's total-minus-5 rule;
        // a 4-byte IP and 3-byte ack give 9.
        buf.writeShort(body.readableBytes() + 2);
        buf.writeBytes(body);
        body.release();
        int check = 0;
        // The XOR covers every byte written so far, header through body, so it is computed before
        // checksum and trailer are appended.
        for (int i = 0; i < buf.writerIndex(); i++) {
            check ^= buf.getByte(i);
        }
        buf.writeByte(check);
        buf.writeByte(0x0D);
        LOG.info("BSJ-Encode: {}", ConverUtil.getHexBuf(buf));
        return buf;
    }
}
