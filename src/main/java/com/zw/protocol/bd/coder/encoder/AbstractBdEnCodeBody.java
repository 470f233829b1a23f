/*
 * Subclasses supply only the content. frame adds "$" and "*", computes CRC16 over both markers and
 * the content, and appends it as four upper-case hex digits, e.g. 0x1A2B gives "1A2B".
 */
package com.zw.protocol.bd.coder.encoder;

import com.zw.common.domain.bd.BdMsgBody;
import com.zw.protocol.bd.coder.util.CrcCheck;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;

/**
 * 北斗天地下行报文编码基类: "$" + 内容 + "*" + 4位十六进制CRC16(覆盖CRC之前的全部字符)
 */
public abstract class AbstractBdEnCodeBody {

    public abstract ByteBuf onEncode(BdMsgBody body);

    protected static ByteBuf frame(String content) {
        String code = "$" + content + "*";
        String crc = String.format("%04X", CrcCheck.calcCrc16(code.getBytes(StandardCharsets.UTF_8)));
        return Unpooled.copiedBuffer(code + crc, StandardCharsets.UTF_8);
    }
}
