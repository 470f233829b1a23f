/*
 * Decodes a driver comparison result into a T808DriverComparison, reading the header fields, a
 * fixed location block and an alarm sign in wire order. The location block is handed to the
 * regular location decoder on a separate buffer, so only the outer buffer moves past those 28
 * bytes.
 */
package com.zw.protocol.t808.coder.decode.body.version19.heilongjiang;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.adas.AlarmSign;
import com.zw.common.domain.t808.body.T808GpsInfo;
import com.zw.common.domain.t808.body.version19.heilongjiang.T808DriverComparison;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.MathExtend;
import com.zw.protocol.t808.coder.decode.body.DeT808GpsInfo;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 驾驶员比对结果上报 0x0706（黑龙江）：比对结果、比对类型、相似度(WORD, 0.01)、人员ID(长度+GBK)、
 * 从业资格证号[20]、位置基本信息[28]、报警标识号[38]
 */
public class DeDriverComparisonResults extends AbstractDeCodeBody {
    private final T808DriverComparison b = new T808DriverComparison();

    public DeDriverComparisonResults(ByteBuf buf) {
        b.setResult(CoderUtil.getByte(buf));
        b.setCompareType(CoderUtil.getByte(buf));
        // Similarity arrives in hundredths, so a raw 9876 becomes 98.76.
        b.setSimilarity(MathExtend.divide(CoderUtil.getShort(buf).intValue(), 100.0, 2));
        // The person ID has a one-byte length prefix, and the certificate number after it is fixed
        // at 20 bytes.
        b.setFaceId(CoderUtil.getGBKString(buf, CoderUtil.getByte(buf)).trim());
        b.setCertificationId(CoderUtil.getGbkOrAsciiStringBy(buf, 20));
        // The location block is copied out so the location decoder cannot read past it.
        byte[] gps = CoderUtil.getBytes(buf, 28);
        ByteBuf gpsBuf = Unpooled.wrappedBuffer(gps);
        b.setGpsInfo((T808GpsInfo) new DeT808GpsInfo(gpsBuf, 28, "25", gps, false).getBody());
        // The wrapper is released because nothing reads from it after the location decoder
        // returns.
        gpsBuf.release();
        AlarmSign alarmSign = new AlarmSign();
        // After the location come the alarm sign's ID, a 6-byte BCD time, a serial byte and a
        // count byte, in that order.
        alarmSign.setId(CoderUtil.getBcdString(buf, 30));
        alarmSign.setTime(CoderUtil.getBCDDate(buf, 6));
        alarmSign.setSerialNumber(CoderUtil.getByte(buf));
        alarmSign.setCount(CoderUtil.getByte(buf));
        b.setAlarmSign(alarmSign);
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
