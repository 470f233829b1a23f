/*
 * Encodes the 2011 route body through a new EnSetLine13, which accepts SetLine11 as the SetLine13
 * it is assignable to.
 */
package com.zw.protocol.t808.coder.encode.body.version11;

import com.zw.common.domain.t808.body.version11.SetLine11;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.body.version13.EnSetLine13;

import io.netty.buffer.ByteBuf;

/**
 * @Description: 设置路线 t808 8606
 * 2011版布局与2013版相同, 由 EnSetLine13 编码
 */
public class EnSetLine11 extends T808EnCodeBody {

    private SetLine11 body;

    public EnSetLine11(SetLine11 body) {
        this.body = body;
    }

    @Override
    public ByteBuf getBuf() {
        EnSetLine13 encoder = new EnSetLine13(body);
        // protocolVersion must reach the delegate before getBuf, because the delegate reads only
        // its own field.
        encoder.setProtocolVersion(protocolVersion);
        return encoder.getBuf();
    }
}
