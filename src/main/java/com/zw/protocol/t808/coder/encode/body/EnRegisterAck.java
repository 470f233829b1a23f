/*
 * Encodes a registration reply: the 2-byte serial number being answered, a result byte, and, when
 * present, the auth code as GBK bytes with no length prefix, filling the rest of the body.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.common.domain.t808.body.RegisterAck;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 注册应答消息
 * t808	8100
 */
public class EnRegisterAck extends T808EnCodeBody {
    private RegisterAck registerAck;

    public EnRegisterAck(RegisterAck registerAck) {
        this.registerAck = registerAck;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeShort(registerAck.getMsgSNACK());
        body.writeByte(registerAck.getRegRet());
        // A null auth code leaves a 3-byte body.
        if (registerAck.getAuthCode() != null) {
            body.writeBytes(CoderUtil.GBKStringToBytes(registerAck.getAuthCode(), protocolVersion));
        }
        return body;
    }
}
