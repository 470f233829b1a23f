/*
 * Encodes the 2011 information-service body by handing it to EnInfoMsg13, which Java permits only
 * because InfoMsg11 is assignable to InfoMsg13.
 */
package com.zw.protocol.t808.coder.encode.body.version11;

import com.zw.common.domain.t808.body.version11.InfoMsg11;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.body.version13.EnInfoMsg13;

import io.netty.buffer.ByteBuf;

/**
 * @Description: 信息服务 t808 8304
 * 2011版布局与2013版相同, 由 EnInfoMsg13 编码
 */
public class EnInfoMsg11 extends T808EnCodeBody {

    private InfoMsg11 body;

    public EnInfoMsg11(InfoMsg11 body) {
        this.body = body;
    }

    @Override
    public ByteBuf getBuf() {
        EnInfoMsg13 encoder = new EnInfoMsg13(body);
        // protocolVersion is forwarded first so that the delegate encodes the text for the same
        // version.
        encoder.setProtocolVersion(protocolVersion);
        return encoder.getBuf();
    }
}
