/*
 * Decodes the 2019 driver identity report by running the 2013 decoder and then reading one more
 * field from the same buffer.
 */
package com.zw.protocol.t808.coder.decode.body.version19;

import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.decode.body.version.DeDriverInfo13;

import io.netty.buffer.ByteBuf;

/**
 * 驾驶员身份信息采集上报 0x0702（2019）：2013 的字段后加驾驶员身份证号 STRING[20]
 */
public class DeDriverInfo19 extends DeDriverInfo13 {

    public DeDriverInfo19(ByteBuf buf) {
        super(buf);
        // The ID card number follows the 2013 card fields, so it exists only under the same
        // condition of state 1 and result 0.
        if (info().getState() == 1 && info().getIcResult() == 0) {
            info().setDriverIdentity(CoderUtil.getGBKString(buf, 20).trim());
        }
    }
}
