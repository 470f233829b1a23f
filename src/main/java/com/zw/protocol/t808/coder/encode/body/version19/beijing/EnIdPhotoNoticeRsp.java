/*
 * Encodes the driver photo request feedback as a fixed 3-byte body: the answered message serial
 * number as a WORD, then the result byte.
 */
package com.zw.protocol.t808.coder.encode.body.version19.beijing;

import com.zw.common.domain.t808.body.version19.beijing.IdPhotoNotice;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 驾驶员照片下发请求反馈
 * t808	9507: 应答流水号 WORD, 结果 BYTE
 */
public class EnIdPhotoNoticeRsp extends T808EnCodeBody {

    private IdPhotoNotice notice;

    public EnIdPhotoNoticeRsp(IdPhotoNotice notice) {
        this.notice = notice;
    }

    @Override
    public ByteBuf getBuf() {
        // The capacity of 3 is exactly one WORD plus one BYTE.
        ByteBuf body = Unpooled.buffer(3);
        body.writeShort(notice.getMsgSn());
        body.writeByte(notice.getResult());
        return body;
    }
}
