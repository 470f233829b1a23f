/*
 * Decodes a 29-byte binary location frame into a ThLocation. It reads the fields in order: ID,
 * time of day, date, latitude, battery, longitude with its flag nibble, speed and heading, then
 * status. Each read advances the reader index, so the reads must keep this exact sequence.
 */
package com.zw.protocol.th.coder.decoder;

import com.zw.common.domain.th.body.ThLocation;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.DateTimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * 位置数据(二进制，29字节，数字均为BCD)：标识(1)、终端ID(5)、时分秒(3)、日月年(3)、纬度ddmm.mmmm(4)、电量(1)、
 * 经度dddmm.mmmm与标志位(5，末半字节：bit3东经，bit2北纬，bit1定位有效)、速度(节，3位)与方向(3位)(3)、车辆状态(4)
 */
public class DeThPosition {

    public ThLocation decode(ByteBuf in) {
        ThLocation location = new ThLocation();
        // Skips the leading frame marker byte.
        in.skipBytes(1);
        location.setImei(CoderUtil.getBcdString(in, 5));
        String hms = CoderUtil.getBcdString(in, 3);
        String dmy = CoderUtil.getBcdString(in, 3);
        // The date arrives as DDMMYY and is reordered to YYMMDD ahead of the time: dmy 010203 and
        // hms 040506 give 030201040506.
        location.setTime(dmy.substring(4, 6) + dmy.substring(2, 4) + dmy.substring(0, 2) + hms);
        location.setUploadTime(DateTimeUtil.getNowTimeToyymmddhhmmss());
        String lat = CoderUtil.getBcdString(in, 4);
        // The battery byte is read as unsigned, 0-255.
        location.setBattery((int) in.readUnsignedByte());
        String lon = CoderUtil.getBcdString(in, 5);
        // The tenth longitude digit is the flag nibble: bit2 means north, bit3 east and bit1 a
        // valid fix, and a cleared hemisphere bit negates that coordinate.
        int flag = Character.digit(lon.charAt(9), 16);
        double latitude = toDegree(lat.substring(0, 2), lat.substring(2, 8));
        double longitude = toDegree(lon.substring(0, 3), lon.substring(3, 9));
        location.setLatitude((flag & 4) != 0 ? latitude : -latitude);
        location.setLongitude((flag & 8) != 0 ? longitude : -longitude);
        location.setValid((flag & 2) != 0);
        String speedDirection = CoderUtil.getBcdString(in, 3);
        // Knots times 1.852 gives km/h, rounded to one decimal, so 010 knots gives 18.5.
        location.setSpeed(Math.round(Integer.parseInt(speedDirection.substring(0, 3)) * 1.852 * 10) / 10.0);
        location.setDirection(Integer.parseInt(speedDirection.substring(3, 6)));
        location.setStatus(in.readUnsignedInt());
        return location;
    }

    /**
     * 度 + 分(mm.mmmm，传入时不含小数点) 转为度
     */
    private static double toDegree(String degree, String minute) {
        // Degree "22" with minute "305000" means 30.5000 minutes, so 22 + 30.5/60 gives 22.508333
        // after rounding to six decimals.
        double value = Integer.parseInt(degree) + Integer.parseInt(minute) / 10000.0 / 60;
        return Math.round(value * 1000000) / 1000000.0;
    }
}
