/*
 * Decodes a 2019 terminal registration body into a Register. Fixed-width fields are read in wire
 * order, and all remaining bytes are the plate.
 */
package com.zw.protocol.t808.coder.decode.body.version19;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.Register;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 终端注册 0x0100（2019）：制造商ID 11、终端型号 30、终端ID 30，其余为车牌
 */
public class DeRegister19 extends AbstractDeCodeBody {
    private final Register b = new Register();

    public DeRegister19(ByteBuf buf, int bodySize) {
        // Fixed fields take 2+2+11+30+30+1 = 76 bytes, and the plate is whatever remains.
        b.setProvinceId(CoderUtil.getShort(buf));
        b.setCityId(CoderUtil.getShort(buf));
        // The fixed-width ASCII fields are trimmed so their padding does not reach the stored
        // values.
        b.setVenderName(CoderUtil.getASCIIString(buf, 11).trim());
        b.setDeviceType(CoderUtil.getASCIIString(buf, 30).trim());
        b.setDeviceImei(CoderUtil.getASCIIString(buf, 30).trim());
        b.setPlateColor(CoderUtil.getByte(buf));
        // For example, an 85-byte body leaves 85 - 76 = 9 bytes for the GBK plate, which is then
        // trimmed.
        b.setPlateLicense(CoderUtil.getGBKString(buf, bodySize - 76).trim());
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
