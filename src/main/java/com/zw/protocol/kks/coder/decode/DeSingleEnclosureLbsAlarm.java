/*
 * Decodes an alarm body that has no GPS block: the LBS block, then the shared status bytes, then a
 * skip to the serial. GPS fields stay unset.
 */
package com.zw.protocol.kks.coder.decode;

import com.zw.common.domain.kks.EnclosureAlarm;

import io.netty.buffer.ByteBuf;

/**
 * LBS报警包(0x19)：LBS信息(MCC、MNC、LAC、小区编号)、状态信息，没有GPS信息
 */
public class DeSingleEnclosureLbsAlarm {

    public EnclosureAlarm decode(ByteBuf in) {
        EnclosureAlarm alarm = new EnclosureAlarm();
        DeGps.readLbs(in, alarm);
        DeSingleEnclosureAlarm.readState(in, alarm);
        DeGps.skipToSerial(in);
        return alarm;
    }
}
