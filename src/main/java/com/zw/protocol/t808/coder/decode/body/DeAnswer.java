/*
 * Decodes the answer body in the constructor: a two-byte reply serial number, then the one-byte
 * answer ID, read in that order.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.Answer;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 提问应答 0x0302
 */
public class DeAnswer extends AbstractDeCodeBody {
    private final Answer b = new Answer();

    public DeAnswer(ByteBuf buf) {
        b.setMsgSNACK(CoderUtil.getShort(buf));
        b.setAnswerId(CoderUtil.getByte(buf));
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
