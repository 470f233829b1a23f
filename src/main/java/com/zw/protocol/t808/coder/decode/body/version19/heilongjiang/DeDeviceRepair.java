/*
 * Decodes a device repair report into a DeviceRepair: a repair type byte, a 6-byte BCD time, then
 * free text.
 */
package com.zw.protocol.t808.coder.decode.body.version19.heilongjiang;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.DeviceRepair;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 设备维修上报 0x0712：维修类型、时间 BCD[6]、维修说明
 */
public class DeDeviceRepair extends AbstractDeCodeBody {
    private final DeviceRepair b = new DeviceRepair();

    public DeDeviceRepair(ByteBuf buf) {
        b.setType(CoderUtil.getByte(buf));
        b.setTime(CoderUtil.getBCDDate(buf, 6));
        // The description has no length field, so it takes every byte left in the body after the
        // 7-byte header.
        b.setContent(CoderUtil.getGbkOrAsciiStringBy(buf, bodyLeft(buf)));
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
