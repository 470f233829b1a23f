/*
 * Encodes the stored-multimedia upload command: the same type, channel, event and BCD time range
 * as the search body, then one delete-flag byte at the end.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.common.domain.t808.body.MultimediaUpload;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 存储多媒体数据上传命令
 * t808	8803: 多媒体类型 BYTE, 通道ID BYTE, 事件项编码 BYTE, 起始时间 BCD[6], 结束时间 BCD[6], 删除标志 BYTE
 */
public class EnMultimediaUpload extends T808EnCodeBody {

    private MultimediaUpload upload;

    public EnMultimediaUpload(MultimediaUpload upload) {
        this.upload = upload;
    }

    @Override
    public ByteBuf getBuf() {
        // The 16 bytes are made up of 3 single bytes, 2 × 6 BCD bytes and the trailing delete
        // flag.
        ByteBuf body = Unpooled.buffer(16);
        body.writeByte(upload.getType());
        body.writeByte(upload.getWayID());
        body.writeByte(upload.getEventCode());
        body.writeBytes(CoderUtil.stringToBcd(upload.getStartTime(), 6));
        body.writeBytes(CoderUtil.stringToBcd(upload.getEndTime(), 6));
        body.writeByte(upload.getDeleteSign());
        return body;
    }
}
