/*
 * Encodes the 2011 information-menu body by building an EnSetInfoMenu13 around it on each call.
 * SetInfoMenu11 must be assignable to SetInfoMenu13 for that constructor.
 */
package com.zw.protocol.t808.coder.encode.body.version11;

import com.zw.common.domain.t808.body.version11.SetInfoMenu11;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.body.version13.EnSetInfoMenu13;

import io.netty.buffer.ByteBuf;

/**
 * @Description: 设置信息点播菜单 t808 8303
 * 2011版布局与2013版相同, 由 EnSetInfoMenu13 编码
 */
public class EnSetInfoMenu11 extends T808EnCodeBody {

    private SetInfoMenu11 body;

    public EnSetInfoMenu11(SetInfoMenu11 body) {
        this.body = body;
    }

    @Override
    public ByteBuf getBuf() {
        EnSetInfoMenu13 encoder = new EnSetInfoMenu13(body);
        // Copying protocolVersion first makes the delegate encode item names for the same version.
        encoder.setProtocolVersion(protocolVersion);
        return encoder.getBuf();
    }
}
