/*
 * Encodes the 2011 multimedia upload reply through EnMultimediaAck13, passing the MultimediaAck11
 * object, which must therefore be assignable to MultimediaAck13.
 */
package com.zw.protocol.t808.coder.encode.body.version11;

import com.zw.common.domain.t808.body.version11.MultimediaAck11;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.body.version13.EnMultimediaAck13;

import io.netty.buffer.ByteBuf;

/**
 * @Description: 多媒体数据上传应答 t808 8800
 * 2011版布局与2013版相同, 由 EnMultimediaAck13 编码
 */
public class EnMultimediaAck11 extends T808EnCodeBody {

    private MultimediaAck11 body;

    public EnMultimediaAck11(MultimediaAck11 body) {
        this.body = body;
    }

    @Override
    public ByteBuf getBuf() {
        EnMultimediaAck13 encoder = new EnMultimediaAck13(body);
        // protocolVersion is copied onto the new delegate before getBuf, since each encoder
        // instance holds its own field.
        encoder.setProtocolVersion(protocolVersion);
        return encoder.getBuf();
    }
}
