/*
 * Decodes an event report body, which is a single event ID byte, into a Report built in the
 * constructor and returned unchanged by getBody.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.Report;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 事件报告 0x0301
 */
public class DeReport extends AbstractDeCodeBody {
    private final Report b = new Report();

    public DeReport(ByteBuf buf) {
        b.setEventId(CoderUtil.getByte(buf));
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
