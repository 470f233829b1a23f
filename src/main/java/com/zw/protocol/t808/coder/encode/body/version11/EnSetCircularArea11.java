/*
 * Encodes the 2011 circular-area body with a new EnSetCircularArea13 on every call, passing
 * SetCircularArea11 as the SetCircularArea13 it is assignable to.
 */
package com.zw.protocol.t808.coder.encode.body.version11;

import com.zw.common.domain.t808.body.version11.SetCircularArea11;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.body.version13.EnSetCircularArea13;

import io.netty.buffer.ByteBuf;

/**
 * @Description: 设置圆形区域 t808 8600
 * 2011版布局与2013版相同, 由 EnSetCircularArea13 编码
 */
public class EnSetCircularArea11 extends T808EnCodeBody {

    private SetCircularArea11 body;

    public EnSetCircularArea11(SetCircularArea11 body) {
        this.body = body;
    }

    @Override
    public ByteBuf getBuf() {
        EnSetCircularArea13 encoder = new EnSetCircularArea13(body);
        // The version is set on the delegate before encoding, because the delegate reads its own
        // protocolVersion field.
        encoder.setProtocolVersion(protocolVersion);
        return encoder.getBuf();
    }
}
