/*
 * Encodes 2011 downlink pass-through data as a type byte followed by the raw payload without any
 * length prefix, the same layout EnPenetrateDown13 writes.
 */
package com.zw.protocol.t808.coder.encode.body.version11;

import com.zw.common.domain.t808.body.version11.PenetrateDown11;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 数据下行透传
 * t808	8900: 透传消息类型 BYTE, 透传消息内容
 */
public class EnPenetrateDown11 extends T808EnCodeBody {

    private PenetrateDown11 down;

    public EnPenetrateDown11(PenetrateDown11 down) {
        this.down = down;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(down.getType());
        // Null data leaves a one-byte body that holds only the type.
        if (down.getData() != null) {
            body.writeBytes(down.getData());
        }
        return body;
    }
}
