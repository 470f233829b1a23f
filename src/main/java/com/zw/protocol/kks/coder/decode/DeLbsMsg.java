/*
 * Decodes a multi-cell report into LbsData. One timestamp and one MCC/MNC pair are shared by up to
 * seven cells: the serving cell first, then its neighbours.
 */
package com.zw.protocol.kks.coder.decode;

import com.zw.common.domain.t808.body.LbsMsg;
import com.zw.common.domain.t808.body.f3.LbsData;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

/**
 * LBS多基站信息包(0x28)：日期时间(6)、MCC(2)、MNC(1)、LAC(2)、小区编号(3)、信号强度(1)、
 * 6个邻区(LAC(2)、小区编号(3)、信号强度(1))、时间提前量(1)、语言(2)。
 * 扩展协议(登录包带类型识别码)的终端，MCC最高位为1时MNC为2字节。邻区LAC、小区编号全为0的不计入。
 */
public class DeLbsMsg {

    public LbsData decode(ByteBuf in, int agreement) {
        String time = DeGps.readTime(in);
        int mcc = in.readUnsignedShort();
        // With agreement 1 and the MCC top bit set, MNC takes two bytes. The flag bit is then
        // cleared, so 0x81CC yields MCC 460.
        int mnc = agreement == 1 && (mcc & 0x8000) != 0 ? in.readUnsignedShort() : in.readUnsignedByte();
        mcc &= 0x7FFF;
        List<LbsMsg> list = new ArrayList<>();
        // The loop stops early when fewer than six bytes remain before the serial.
        for (int i = 0; i < 7 && DeGps.rest(in) >= 6; i++) {
            LbsMsg lbs = new LbsMsg();
            lbs.setMCC(mcc);
            lbs.setMNC(mnc);
            lbs.setLAC(in.readUnsignedShort());
            lbs.setCI(in.readUnsignedMedium());
            lbs.setRSSI((int) in.readUnsignedByte());
            lbs.setTime(time);
            // The serving cell is always kept. A neighbour whose LAC and cell are both zero is
            // dropped, so the count can be below seven.
            if (i == 0 || lbs.getLAC() != 0 || lbs.getCI() != 0) {
                list.add(lbs);
            }
        }
        DeGps.skipToSerial(in);
        LbsData data = new LbsData();
        data.setId(0x28);
        data.setCount(list.size());
        data.setLbsMsg(list);
        return data;
    }
}
