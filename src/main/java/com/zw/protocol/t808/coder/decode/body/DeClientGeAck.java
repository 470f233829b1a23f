/*
 * Decodes the general reply body in fixed order: the acknowledged serial, the acknowledged message
 * ID, then a one-byte result stored as regRet.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.PlantGeAck;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 平台通用应答 0x8001
 */
public class DeClientGeAck extends AbstractDeCodeBody {
    private final PlantGeAck b = new PlantGeAck();

    public DeClientGeAck(ByteBuf buf) {
        b.setMsgSNACK(CoderUtil.getShort(buf));
        b.setMsgIDACK(CoderUtil.getShort(buf));
        b.setRegRet(CoderUtil.getByte(buf));
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
