/*
 * Decodes a 2011 upstream pass-through body into a PenetrateUp, using the same layout as the 2013
 * decoder.
 */
package com.zw.protocol.t808.coder.decode.body.version11;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.PenetrateUp;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 数据上行透传 0x0900（2011）：透传类型 + 透传内容
 */
public class DePenetrateUp11 extends AbstractDeCodeBody {
    private final PenetrateUp b = new PenetrateUp();

    public DePenetrateUp11(ByteBuf buf, int bodySize) {
        b.setType(CoderUtil.getByte(buf));
        // Every byte after the type byte is content, so the length is bodySize minus 1; the
        // content is not interpreted.
        b.setData(CoderUtil.getBytes(buf, bodySize - 1));
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
