/*
 * Encodes a manual alarm confirmation body from an AlarmAck into a new buffer on every getBuf
 * call.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.common.domain.t808.body.AlarmAck;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 人工确认报警消息
 * t808	8203: 报警消息流水号 WORD, 人工确认报警类型 DWORD
 */
public class EnAlarmAck extends T808EnCodeBody {

    private AlarmAck alarmAck;

    public EnAlarmAck(AlarmAck alarmAck) {
        this.alarmAck = alarmAck;
    }

    @Override
    public ByteBuf getBuf() {
        // The size covers the WORD serial plus the DWORD alarm type, and intValue keeps the low 32
        // bits of the type.
        ByteBuf body = Unpooled.buffer(6);
        body.writeShort(alarmAck.getMsgSN());
        body.writeInt(alarmAck.getAlarmType().intValue());
        return body;
    }
}
