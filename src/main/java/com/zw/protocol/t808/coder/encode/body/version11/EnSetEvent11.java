/*
 * Encodes the 2011 set-event body through EnSetEvent13, passing SetEvent11 where a SetEvent13 is
 * expected, so it must be assignable to that type.
 */
package com.zw.protocol.t808.coder.encode.body.version11;

import com.zw.common.domain.t808.body.version11.SetEvent11;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.body.version13.EnSetEvent13;

import io.netty.buffer.ByteBuf;

/**
 * @Description: 设置事件 t808 8301
 * 2011版布局与2013版相同, 由 EnSetEvent13 编码
 */
public class EnSetEvent11 extends T808EnCodeBody {

    private SetEvent11 body;

    public EnSetEvent11(SetEvent11 body) {
        this.body = body;
    }

    @Override
    public ByteBuf getBuf() {
        EnSetEvent13 encoder = new EnSetEvent13(body);
        // The delegate reads its own protocolVersion when encoding the event text, so that field
        // is set first.
        encoder.setProtocolVersion(protocolVersion);
        return encoder.getBuf();
    }
}
