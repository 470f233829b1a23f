/*
 * Decodes a compressed upload: a four-byte declared length, then the compressed bytes, stored as
 * read without decompressing.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.Compress;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 数据压缩上报 0x0901：压缩消息长度 DWORD + GZIP 压缩的消息
 */
public class DeCompress extends AbstractDeCodeBody {
    private final Compress b = new Compress();

    public DeCompress(ByteBuf buf, int bodySize) {
        b.setLen(CoderUtil.getInt(buf));
        // The read is capped at what the body holds after the length word, so a declared 500 in a
        // 300-byte body reads 296 bytes.
        b.setData(CoderUtil.getBytes(buf, (int) Math.min(b.getLen(), bodySize - 4)));
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
