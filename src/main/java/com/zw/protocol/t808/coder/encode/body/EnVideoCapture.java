/*
 * Encodes the video capture command as a channel byte, a duration WORD and a save flag byte. That
 * is 4 bytes, matching the initial capacity.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.common.domain.t808.body.VideoCapture;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 视频抓拍
 * t808	8B30: 通道号 BYTE, 录像时间 WORD, 保存标志 BYTE
 */
public class EnVideoCapture extends T808EnCodeBody {

    private VideoCapture capture;

    public EnVideoCapture(VideoCapture capture) {
        this.capture = capture;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer(4);
        body.writeByte(capture.getChannelNum());
        // A duration above 65535 keeps only its low 16 bits.
        body.writeShort(capture.getTime());
        body.writeByte(capture.getSaveSign());
        return body;
    }
}
