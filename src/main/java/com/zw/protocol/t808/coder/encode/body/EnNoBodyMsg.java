/*
 * Supplies the body for downlink messages that carry no fields; getBuf returns a new zero-capacity
 * buffer on each call.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 消息体为空的下行消息(如 8201 位置信息查询)
 */
public class EnNoBodyMsg extends T808EnCodeBody {

    @Override
    public ByteBuf getBuf() {
        return Unpooled.buffer(0);
    }
}
