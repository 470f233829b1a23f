/*
 * Decodes the 2013 driver identity report into a T808DriverInfo, where the later fields exist only
 * for certain status and card-read values. Subclasses keep reading from the same buffer after this
 * constructor and reach the object through info().
 */
package com.zw.protocol.t808.coder.decode.body.version;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.T808DriverInfo;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 驾驶员身份信息采集上报 0x0702（2013）：状态、时间，插卡且读卡成功时带姓名、从业资格证、发证机构、有效期
 */
public class DeDriverInfo13 extends AbstractDeCodeBody {
    private final T808DriverInfo b = new T808DriverInfo();

    public DeDriverInfo13(ByteBuf buf) {
        b.setState(CoderUtil.getByte(buf));
        b.setTime(CoderUtil.getBCDDate(buf, 6));
        // Only state 1 has the IC read result, and only result 0 has the card fields. Any other
        // value stops after the 6-byte time.
        if (b.getState() == 1) {
            b.setIcResult(CoderUtil.getByte(buf));
            if (b.getIcResult() == 0) {
                // The name and the issuing authority each have a one-byte length prefix, while the
                // certificate number is a fixed 20 bytes.
                b.setDriverName(CoderUtil.getGBKString(buf, CoderUtil.getByte(buf)).trim());
                b.setCertificationID(CoderUtil.getGBKString(buf, 20).trim());
                b.setCAName(CoderUtil.getGBKString(buf, CoderUtil.getByte(buf)).trim());
                b.setExpiryDate(CoderUtil.getBCDDate(buf, 4));
            }
        }
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }

    /**
     * Lets subclasses check the decoded state and add fields read after the 2013 layout.
     */
    protected T808DriverInfo info() {
        return b;
    }
}
