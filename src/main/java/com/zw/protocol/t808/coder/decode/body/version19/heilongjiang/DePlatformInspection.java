/*
 * Decodes an inspection reply into a PlatformInspection: a WORD inspection ID followed by the
 * reply text.
 */
package com.zw.protocol.t808.coder.decode.body.version19.heilongjiang;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.version19.heilongjiang.PlatformInspection;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 平台查岗应答 0x0710：查岗ID + 应答内容
 */
public class DePlatformInspection extends AbstractDeCodeBody {
    private final PlatformInspection b = new PlatformInspection();

    public DePlatformInspection(ByteBuf buf, int bodySize) {
        b.setId(CoderUtil.getShort(buf));
        // The text fills the body after the 2-byte ID, so a 22-byte body gives 20 bytes of GBK,
        // which are then trimmed.
        b.setContent(CoderUtil.getGBKString(buf, bodySize - 2).trim());
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
