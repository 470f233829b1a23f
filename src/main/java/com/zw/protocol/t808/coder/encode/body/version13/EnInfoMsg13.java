/*
 * Encodes the information-service body: a type byte, then the content encoded by
 * CoderUtil.GBKStringToBytes for the current protocolVersion, preceded by its length as a WORD.
 */
package com.zw.protocol.t808.coder.encode.body.version13;

import com.zw.common.domain.t808.body.version13.InfoMsg13;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 信息服务
 * t808	8304: 信息类型 BYTE, 信息长度 WORD, 信息内容 STRING
 */
public class EnInfoMsg13 extends T808EnCodeBody {

    private InfoMsg13 info;

    public EnInfoMsg13(InfoMsg13 info) {
        this.info = info;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(info.getType());
        byte[] content = CoderUtil.GBKStringToBytes(info.getContent(), protocolVersion);
        // The WORD holds the encoded byte count, not the character count. For example, 4 encoded
        // bytes give 00 04.
        body.writeShort(content.length);
        body.writeBytes(content);
        return body;
    }
}
