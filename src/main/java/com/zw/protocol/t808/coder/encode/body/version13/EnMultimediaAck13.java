/*
 * Encodes the multimedia upload reply: the multimedia ID as a DWORD, then either a list of package
 * IDs to resend or, when there is no list, a bare count from getSum.
 */
package com.zw.protocol.t808.coder.encode.body.version13;

import com.zw.common.domain.t808.body.version13.MultimediaAck13;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 多媒体数据上传应答
 * t808	8800: 多媒体ID DWORD, 重传包总数 BYTE, 重传包ID WORD...
 */
public class EnMultimediaAck13 extends T808EnCodeBody {

    private MultimediaAck13 ack;

    public EnMultimediaAck13(MultimediaAck13 ack) {
        this.ack = ack;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeInt(ack.getID().intValue());
        if (ack.getIds() == null) {
            body.writeByte(ack.getSum());
        } else {
            body.writeByte(ack.getIds().size());
            // For example, IDs [3, 7] produce 02 00 03 00 07 after the multimedia ID.
            ack.getIds().forEach(body::writeShort);
        }
        return body;
    }
}
