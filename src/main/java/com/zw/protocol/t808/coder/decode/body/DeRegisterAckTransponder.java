/*
 * Decodes a forwarded platform registration reply into a RegisterAck. It reads the serial number
 * and the result, then the authentication code if the body is long enough.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.RegisterAck;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 平台注册应答 0x8100（转发的平台消息）：应答流水号、结果，成功时带鉴权码
 */
public class DeRegisterAckTransponder extends AbstractDeCodeBody {
    private final RegisterAck b = new RegisterAck();

    public DeRegisterAckTransponder(ByteBuf buf, int bodySize) {
        b.setMsgSNACK(CoderUtil.getShort(buf));
        b.setRegRet(CoderUtil.getByte(buf));
        // The serial WORD and the result BYTE use 3 bytes, and only a longer body holds a code.
        // For example, bodySize 19 gives a 16-byte GBK code.
        if (bodySize > 3) {
            b.setAuthCode(CoderUtil.getGBKString(buf, bodySize - 3).trim());
        }
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
