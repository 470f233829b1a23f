/*
 * Encodes the platform general reply: the answered serial number and the answered message ID, each
 * as a WORD, then a one-byte result, 5 bytes in all.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.common.domain.t808.body.PlantGeAck;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 平台通用应答
 * t808	8001: 应答流水号 WORD, 应答ID WORD, 结果 BYTE
 */
public class EnPlantGeAck extends T808EnCodeBody {

    private PlantGeAck ack;

    public EnPlantGeAck(PlantGeAck ack) {
        this.ack = ack;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer(5);
        body.writeShort(ack.getMsgSNACK());
        body.writeShort(ack.getMsgIDACK());
        // writeShort and writeByte keep only the low 16 and 8 bits of their int arguments.
        body.writeByte(ack.getRegRet());
        return body;
    }
}
