/*
 * Reuses the single-fence reader, then takes a trailing fence number if one byte remains before
 * the serial, and skips anything else.
 */
package com.zw.protocol.kks.coder.decode;

import com.zw.common.domain.kks.EnclosureAlarm;

import io.netty.buffer.ByteBuf;

/**
 * 多围栏报警包(0x27)：同0x26，末尾另有围栏编号(1)
 */
public class DeMultipleEnclosureAlarm extends DeSingleEnclosureAlarm {

    @Override
    public EnclosureAlarm decode(ByteBuf in) {
        EnclosureAlarm alarm = read(in);
        if (DeGps.rest(in) >= 1) {
            alarm.setFenceNo((int) in.readUnsignedByte());
        }
        DeGps.skipToSerial(in);
        return alarm;
    }
}
