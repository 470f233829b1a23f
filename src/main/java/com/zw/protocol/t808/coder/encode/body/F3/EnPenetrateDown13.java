/*
 * Encodes downlink pass-through data: one type byte, then the payload bytes copied as they are,
 * with no length prefix.
 */
package com.zw.protocol.t808.coder.encode.body.F3;

import com.zw.common.domain.t808.f3.PenetrateDown13;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 数据下行透传
 * t808	8900: 透传消息类型 BYTE, 透传消息内容
 */
public class EnPenetrateDown13 extends T808EnCodeBody {

    private PenetrateDown13 down;

    private String deviceType;

    public EnPenetrateDown13(PenetrateDown13 down, String deviceType) {
        this.down = down;
        this.deviceType = deviceType;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(down.getType());
        // With null data the body is just the type byte.
        if (down.getData() != null) {
            body.writeBytes(down.getData());
        }
        return body;
    }
}
