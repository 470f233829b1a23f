/*
 * Splits the incoming stream into frames by their first byte and passes each frame, as its own
 * buffer, to the subclass decode. Text frames run from '*' to the next '#', binary frames are a
 * fixed 29 bytes, and unknown lead bytes are discarded one at a time. An incomplete frame is left
 * unread so that decoding resumes when more bytes arrive.
 */
package com.zw.protocol.th.factory;

import com.zw.common.domain.th.ThMsg;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

/**
 * 天禾分包：'*'开头的文本帧以'#'结束；'$'、'X'、'Y'、'Z'开头的二进制帧定长
 * {@link #BINARY_FRAME_LEN}字节。其他字节丢弃。每帧复制为首字节下标为0的缓冲区交给子类解析。
 */
public abstract class ThCheckDecoder extends ByteToMessageDecoder {

    /**
     * 二进制位置帧长度
     */
    public static final int BINARY_FRAME_LEN = 29;

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        while (in.isReadable()) {
            byte lead = in.getByte(in.readerIndex());
            int len;
            if (lead == '*') {
                // Searches only the readable region, and with no '#' yet returns and waits, so
                // "*A,123" stays buffered until its '#' arrives.
                int end = in.indexOf(in.readerIndex(), in.writerIndex(), (byte) '#');
                if (end < 0) {
                    return;
                }
                len = end - in.readerIndex() + 1;
            } else if (lead == '$' || lead == 'X' || lead == 'Y' || lead == 'Z') {
                if (in.readableBytes() < BINARY_FRAME_LEN) {
                    return;
                }
                len = BINARY_FRAME_LEN;
            } else {
                // Skipping single bytes lets the decoder resynchronize on the next recognized lead
                // byte after stray data.
                in.skipBytes(1);
                continue;
            }
            // readBytes copies the frame into a new buffer and advances the reader, so the frame
            // is consumed even if decoding throws, and finally releases the copy.
            ByteBuf frame = in.readBytes(len);
            try {
                ThMsg msg = decode(frame, ctx);
                if (msg != null) {
                    out.add(msg);
                }
            } finally {
                frame.release();
            }
        }
    }

    /**
     * 解析一帧
     *
     * @param in 一帧数据，下标0为首字节
     */
    protected abstract ThMsg decode(ByteBuf in, ChannelHandlerContext ctx) throws Exception;
}
