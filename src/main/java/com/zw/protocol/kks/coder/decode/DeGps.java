/*
 * Reads location and alarm bodies from a buffer whose last two readable bytes are the serial
 * number; rest counts the body bytes left before it. decode reads the mandatory GPS block, then
 * reads each optional block only when its full length remains. skipToSerial then discards the
 * leftovers so the caller can read the serial. The static helpers are reused by the other decoders
 * in this package.
 */
package com.zw.protocol.kks.coder.decode;

import com.zw.common.domain.kks.KksGpsInfo;

import io.netty.buffer.ByteBuf;

/**
 * 定位数据包(0x12/0x22)：GPS信息、LBS信息，0x22另有ACC、上传模式、补传标志、里程
 */
public class DeGps {

    public KksGpsInfo decode(ByteBuf in) {
        KksGpsInfo info = new KksGpsInfo();
        readGps(in, info);
        if (rest(in) >= 8) {
            readLbs(in, info);
        }
        if (rest(in) >= 3) {
            // Only bit 0 is taken as ACC and ORed into status, then two more bytes are skipped.
            info.setAcc(in.readUnsignedByte() & 1);
            info.setStatus(info.getStatus() | info.getAcc());
            in.skipBytes(2);
        }
        if (rest(in) >= 4) {
            info.setMileage(in.readUnsignedInt());
        }
        skipToSerial(in);
        return info;
    }

    /**
     * 日期时间(6)、GPS信息长度与卫星数(1)、纬度(4)、经度(4)、速度(1)、航向状态(2)
     */
    static void readGps(ByteBuf in, KksGpsInfo info) {
        info.setTime(readTime(in));
        info.setSatellites(in.readUnsignedByte() & 0x0F);
        // Raw values are divided by 1.8 and rounded, so 54000000 gives 30000000.
        long lat = Math.round(in.readUnsignedInt() / 1.8);
        long lon = Math.round(in.readUnsignedInt() / 1.8);
        info.setSpeed((int) in.readUnsignedByte());
        int courseStatus = in.readUnsignedShort();
        info.setDirection(courseStatus & 0x3FF);
        // In the course word, the low 10 bits are the direction. Bit 10 set means positive
        // latitude, bit 11 set means negative longitude, and bit 12 gives status 2.
        info.setLatitude((courseStatus & 0x0400) != 0 ? lat : -lat);
        info.setLongitude((courseStatus & 0x0800) != 0 ? -lon : lon);
        info.setStatus((courseStatus & 0x1000) != 0 ? 2 : 0);
        // Alarm, ACC and mileage are reset here, and later readers OR their bits into status.
        info.setAlarm(0);
        info.setAcc(0);
        info.setMileage(0L);
    }

    /**
     * MCC(2)、MNC(1)、LAC(2)、小区编号(3)
     */
    static void readLbs(ByteBuf in, KksGpsInfo info) {
        info.setMcc(in.readUnsignedShort());
        info.setMnc((int) in.readUnsignedByte());
        info.setLac(in.readUnsignedShort());
        info.setCellId(in.readUnsignedMedium());
    }

    /**
     * 日期时间 YY MM DD hh mm ss，转为 yyMMddHHmmss
     */
    static String readTime(ByteBuf in) {
        StringBuilder time = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // Each byte becomes two decimal digits, so 5 gives "05".
            time.append(String.format("%02d", in.readUnsignedByte()));
        }
        return time.toString();
    }

    /**
     * 信息内容剩余长度(末尾2字节为序列号)
     */
    static int rest(ByteBuf in) {
        // The result is negative when fewer than two bytes remain, so every ">=" check then fails.
        return in.readableBytes() - 2;
    }

    /**
     * 跳过未解析的内容，停在序列号处
     */
    static void skipToSerial(ByteBuf in) {
        if (rest(in) > 0) {
            in.skipBytes(rest(in));
        }
    }
}
