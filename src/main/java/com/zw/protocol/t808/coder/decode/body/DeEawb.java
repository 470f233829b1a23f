/*
 * Decodes an electronic waybill report into an Eawb, which is a declared length followed by the
 * waybill bytes.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.Eawb;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 电子运单上报 0x0701：运单长度 DWORD + 运单内容
 */
public class DeEawb extends AbstractDeCodeBody {
    private final Eawb b = new Eawb();

    public DeEawb(ByteBuf buf, int bodySize) {
        b.setLen(CoderUtil.getInt(buf));
        // The declared length is capped by what the body holds after the 4-byte length field, so a
        // declared 100 with bodySize 50 reads only 46 bytes.
        b.setData(CoderUtil.getBytes(buf, (int) Math.min(b.getLen(), bodySize - 4)));
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
