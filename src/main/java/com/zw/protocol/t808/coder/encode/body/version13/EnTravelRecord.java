/*
 * Encodes the driving-record parameter download command as a command word byte followed by a GB/T
 * 19056 packet built by EnTravelRecordcm.writeRecordPacket.
 */
package com.zw.protocol.t808.coder.encode.body.version13;

import com.zw.common.domain.t808.body.TravelRecordCm;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 行驶记录参数下传命令
 * t808	8701: 命令字 BYTE, 数据块(GB/T 19056 数据包)
 */
public class EnTravelRecord extends T808EnCodeBody {

    private TravelRecordCm record;

    public EnTravelRecord(TravelRecordCm record) {
        this.record = record;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(record.getCw());
        // Unlike the collection command, this writes the packet whatever the protocol version, and
        // writes nothing when the record data is null.
        EnTravelRecordcm.writeRecordPacket(body, record.getCw(), record.getData());
        return body;
    }
}
