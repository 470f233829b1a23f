/*
 * Decodes an alarm body by chaining the shared GPS reader, the LBS block and the status bytes.
 * read is separate from decode so a subclass can take extra fields before skipping to the serial.
 */
package com.zw.protocol.kks.coder.decode;

import com.zw.common.domain.kks.EnclosureAlarm;

import io.netty.buffer.ByteBuf;

/**
 * 报警包(0x26)：GPS信息、LBS长度(1)与LBS信息、状态信息(终端信息、电压等级、GSM信号强度、报警/语言)
 */
public class DeSingleEnclosureAlarm {

    public EnclosureAlarm decode(ByteBuf in) {
        EnclosureAlarm alarm = read(in);
        DeGps.skipToSerial(in);
        return alarm;
    }

    protected EnclosureAlarm read(ByteBuf in) {
        EnclosureAlarm alarm = new EnclosureAlarm();
        DeGps.readGps(in, alarm);
        // The LBS length byte is skipped, and eight LBS bytes are always read whatever it holds.
        in.skipBytes(1);
        DeGps.readLbs(in, alarm);
        readState(in, alarm);
        return alarm;
    }

    /**
     * 终端信息(1，bit1为ACC)、电压等级(1)、GSM信号强度(1)、报警(1)、语言(1)
     */
    static void readState(ByteBuf in, EnclosureAlarm alarm) {
        alarm.setTerminalInfo((int) in.readUnsignedByte());
        // ACC is bit 1 here, not bit 0 as in DeGps. It is ORed into any status the GPS reader set,
        // with null treated as 0.
        alarm.setAcc((alarm.getTerminalInfo() >> 1) & 1);
        alarm.setStatus((alarm.getStatus() == null ? 0 : alarm.getStatus()) | alarm.getAcc());
        alarm.setVoltage((int) in.readUnsignedByte());
        alarm.setGsmSignal((int) in.readUnsignedByte());
        alarm.setSignalStrength(alarm.getGsmSignal());
        alarm.setAlarm((int) in.readUnsignedByte());
        alarm.setLanguage((int) in.readUnsignedByte());
    }
}
