/*
 * Decodes the 2011 driver identity report into a T808DriverInfo, reading all four fields in wire
 * order with no conditions.
 */
package com.zw.protocol.t808.coder.decode.body.version11;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.T808DriverInfo;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 驾驶员身份信息采集上报 0x0702（2011）：姓名、身份证、从业资格证、发证机构
 */
public class DeDriverInfo11 extends AbstractDeCodeBody {
    private final T808DriverInfo b = new T808DriverInfo();

    public DeDriverInfo11(ByteBuf buf) {
        // The name and the issuing authority have a one-byte length prefix, while the ID card
        // number and the certificate number are fixed at 20 and 40 bytes. Each string has its
        // padding trimmed.
        b.setDriverName(CoderUtil.getGBKString(buf, CoderUtil.getByte(buf)).trim());
        b.setDriverIdentity(CoderUtil.getGBKString(buf, 20).trim());
        b.setCertificationID(CoderUtil.getGBKString(buf, 40).trim());
        b.setCAName(CoderUtil.getGBKString(buf, CoderUtil.getByte(buf)).trim());
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
