/*
 * Base for body decoders. Subclasses expose the decoded body, and shared helpers measure the
 * remaining body bytes and drain whatever is left of the frame.
 */
package com.zw.common.protocol.t808.decode;

import com.zw.common.domain.t808.T808MsgBody;

import io.netty.buffer.ByteBuf;

/**
 * 808消息体解码基类
 */
public abstract class AbstractDeCodeBody {

    /**
     * 解码后的消息体；无消息体时为 null
     */
    public abstract T808MsgBody getBody();

    /**
     * 丢弃帧中未读的字节（校验码、尾标识等）
     */
    public void discardBuf(ByteBuf buf) {
        // The refCnt check skips a buffer that is already released, where skipBytes would throw.
        if (buf != null && buf.refCnt() > 0) {
            buf.skipBytes(buf.readableBytes());
        }
    }

    /**
     * 消息体剩余字节数：帧末尾还有校验码和 0x7E（拼包后为 0xFF7E）两个字节
     */
    protected static int bodyLeft(ByteBuf buf) {
        // For example, 10 readable bytes leave 8 for the body. Below 2 readable bytes the result
        // is negative.
        return buf.readableBytes() - 2;
    }
}
