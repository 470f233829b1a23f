/*
 * Encodes the 2011 polygon-area body by wrapping it in a new EnSetPolygonArea13 on every call.
 * SetPolygonArea11 must be assignable to SetPolygonArea13.
 */
package com.zw.protocol.t808.coder.encode.body.version11;

import com.zw.common.domain.t808.body.version11.SetPolygonArea11;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.body.version13.EnSetPolygonArea13;

import io.netty.buffer.ByteBuf;

/**
 * @Description: 设置多边形区域 t808 8604
 * 2011版布局与2013版相同, 由 EnSetPolygonArea13 编码
 */
public class EnSetPolygonArea11 extends T808EnCodeBody {

    private SetPolygonArea11 body;

    public EnSetPolygonArea11(SetPolygonArea11 body) {
        this.body = body;
    }

    @Override
    public ByteBuf getBuf() {
        EnSetPolygonArea13 encoder = new EnSetPolygonArea13(body);
        // The delegate gets this encoder's protocolVersion before getBuf, since it reads its own
        // inherited field.
        encoder.setProtocolVersion(protocolVersion);
        return encoder.getBuf();
    }
}
