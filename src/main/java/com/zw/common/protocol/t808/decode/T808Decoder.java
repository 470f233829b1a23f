/*
 * Frame helpers used before decoding. They locate the head and tail tags in a receive buffer, and
 * turn a raw frame into an unescaped buffer with its check code verified. The find methods read by
 * absolute index and never move the reader index. getEscapeBytes returns a new buffer that the
 * caller must release, or null when the frame is rejected.
 */
package com.zw.common.protocol.t808.decode;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 808帧工具：查找 0x7E 标识位、反转义（0x7D02→0x7E，0x7D01→0x7D）并校验异或校验码
 */
public final class T808Decoder {

    public static final byte TAG = 0x7E;

    private T808Decoder() {
    }

    /**
     * 帧头 0x7E 的绝对下标；连续的 0x7E（上一帧尾紧接下一帧头）取最后一个。没有时返回 -1
     */
    public static int findHeadTag(ByteBuf buf) {
        int head = buf.indexOf(buf.readerIndex(), buf.writerIndex(), TAG);
        if (head < 0) {
            return -1;
        }
        // With bytes 7E 7E 01, the head moves to the second 7E, so the previous frame's tail is
        // not taken as the start of an empty frame.
        while (head + 1 < buf.writerIndex() && buf.getByte(head + 1) == TAG) {
            head++;
        }
        return head;
    }

    /**
     * 帧尾 0x7E 之后的下标（帧长 = 尾 - 头）。帧未收全时返回 -1
     */
    public static int findTailTag(ByteBuf buf) {
        int head = findHeadTag(buf);
        if (head < 0) {
            return -1;
        }
        // The search starts after the head, so the head byte cannot be found as the tail. The
        // returned end is exclusive.
        int tail = buf.indexOf(head + 1, buf.writerIndex(), TAG);
        return tail < 0 ? -1 : tail + 1;
    }

    /**
     * 反转义一帧 [7E][头][体][校验码][7E]，返回仍带首尾 7E 的缓冲区；校验码不符或帧过短时返回 null
     */
    public static ByteBuf getEscapeBytes(byte[] original) {
        // Frames shorter than 4 bytes are rejected before anything is allocated.
        if (original == null || original.length < 4) {
            return null;
        }
        ByteBuf buf = Unpooled.buffer(original.length);
        buf.writeByte(TAG);
        // The first and last input bytes are treated as tags and not copied, and a fresh 0x7E is
        // written as the head.
        int end = original.length - 1;
        for (int i = 1; i < end; i++) {
            byte b = original[i];
            // Only 7D 02 and 7D 01 are unescaped. A 7D followed by anything else, or sitting just
            // before the tail, is copied as is.
            if (b == 0x7D && i + 1 < end && (original[i + 1] == 0x02 || original[i + 1] == 0x01)) {
                buf.writeByte(original[i + 1] == 0x02 ? 0x7E : 0x7D);
                i++;
            } else {
                buf.writeByte(b);
            }
        }
        byte check = 0;
        // The XOR covers everything after the head tag up to, but not including, the last written
        // byte, which is the received check code.
        for (int i = 1; i < buf.writerIndex() - 1; i++) {
            check ^= buf.getByte(i);
        }
        // Fewer than 3 bytes means there is nothing besides the head and the check byte. On
        // rejection the new buffer is released before returning null.
        if (buf.writerIndex() < 3 || check != buf.getByte(buf.writerIndex() - 1)) {
            buf.release();
            return null;
        }
        // Re-adds the tail, so two bytes (check code and 0x7E) follow the body, which is the
        // layout DeCodeHead's length check expects.
        buf.writeByte(TAG);
        return buf;
    }
}
