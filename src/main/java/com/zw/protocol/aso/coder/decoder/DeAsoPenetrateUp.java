/*
 * Decodes the uplink pass-through body by reading type, answered message id, answered serial
 * number and result, in that order, into a PenetrateUpAso that getBody returns. Each read advances
 * the buffer.
 */
package com.zw.protocol.aso.coder.decoder;

import com.zw.common.domain.aso.PenetrateUpAso;
import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 艾赛欧数据上行透传(0x0900): 类型(1), 应答指令ID(2), 应答流水号(2), 结果(1)
 */
public class DeAsoPenetrateUp extends AbstractDeCodeBody {

    private final PenetrateUpAso ack = new PenetrateUpAso();

    public DeAsoPenetrateUp(ByteBuf in) {
        ack.setType(CoderUtil.getByte(in));
        ack.setAnswerIDACK(CoderUtil.getShort(in));
        ack.setAckMSN(CoderUtil.getShort(in));
        ack.setResult(CoderUtil.getByte(in));
    }

    @Override
    public T808MsgBody getBody() {
        return ack;
    }
}
