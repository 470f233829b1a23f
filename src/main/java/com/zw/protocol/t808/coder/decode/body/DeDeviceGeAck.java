/*
 * Decodes the terminal general acknowledgement body into a DeviceGeAck while the constructor runs;
 * getBody returns that same filled object.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.DeviceGeAck;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 终端通用应答 0x0001
 */
public class DeDeviceGeAck extends AbstractDeCodeBody {
    private final DeviceGeAck b = new DeviceGeAck();

    public DeDeviceGeAck(ByteBuf buf) {
        // The order follows the wire layout: the answered serial number as a WORD, then the
        // answered message ID as a WORD, then the result as a BYTE.
        b.setMsgSNACK(CoderUtil.getShort(buf));
        b.setAnswerIDACK(CoderUtil.getShort(buf));
        b.setResult(CoderUtil.getByte(buf));
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
