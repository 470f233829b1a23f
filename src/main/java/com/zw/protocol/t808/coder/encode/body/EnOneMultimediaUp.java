/*
 * Encodes the request to upload one stored multimedia item by ID: a DWORD ID, then a delete-flag
 * byte, 5 bytes in all.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.common.domain.t808.body.OneMultimediaUp;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 单条存储多媒体数据检索上传命令
 * t808	8805: 多媒体ID DWORD, 删除标志 BYTE
 */
public class EnOneMultimediaUp extends T808EnCodeBody {

    private OneMultimediaUp up;

    public EnOneMultimediaUp(OneMultimediaUp up) {
        this.up = up;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer(5);
        // intValue keeps the low 32 bits, so IDs up to 0xFFFFFFFF keep their unsigned DWORD bit
        // pattern.
        body.writeInt(up.getID().intValue());
        body.writeByte(up.getDeleteSign());
        return body;
    }
}
