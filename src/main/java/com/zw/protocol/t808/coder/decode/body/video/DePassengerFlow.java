/*
 * Decodes a passenger flow upload into a PassengerFlow from a fixed 16-byte layout read in the
 * constructor.
 */
package com.zw.protocol.t808.coder.decode.body.video;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.PassengerFlow;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 上传乘客流量 0x1005：起止时间 BCD[6]、上车人数、下车人数
 */
public class DePassengerFlow extends AbstractDeCodeBody {
    private final PassengerFlow b = new PassengerFlow();

    public DePassengerFlow(ByteBuf buf) {
        // The start and end times are 6-byte BCD each, followed by the boarding and alighting
        // counts as WORDs, in that order.
        b.setStartTime(CoderUtil.getBCDDate(buf, 6));
        b.setEndTime(CoderUtil.getBCDDate(buf, 6));
        b.setUpCount(CoderUtil.getShort(buf));
        b.setDownCount(CoderUtil.getShort(buf));
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
