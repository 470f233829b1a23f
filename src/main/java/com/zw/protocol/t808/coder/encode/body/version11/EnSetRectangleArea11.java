/*
 * Encodes the 2011 rectangle-area body by wrapping it in a new EnSetRectangleArea13 on every call.
 * SetRectangleArea11 must be assignable to SetRectangleArea13.
 */
package com.zw.protocol.t808.coder.encode.body.version11;

import com.zw.common.domain.t808.body.version11.SetRectangleArea11;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.body.version13.EnSetRectangleArea13;

import io.netty.buffer.ByteBuf;

/**
 * @Description: 设置矩形区域 t808 8602
 * 2011版布局与2013版相同, 由 EnSetRectangleArea13 编码
 */
public class EnSetRectangleArea11 extends T808EnCodeBody {

    private SetRectangleArea11 body;

    public EnSetRectangleArea11(SetRectangleArea11 body) {
        this.body = body;
    }

    @Override
    public ByteBuf getBuf() {
        EnSetRectangleArea13 encoder = new EnSetRectangleArea13(body);
        // The delegate gets this encoder's protocolVersion before getBuf, since it reads its own
        // inherited field.
        encoder.setProtocolVersion(protocolVersion);
        return encoder.getBuf();
    }
}
