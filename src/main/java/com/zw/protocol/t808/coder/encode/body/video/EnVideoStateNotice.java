/*
 * Encodes the audio/video transmission state notice as 2 bytes: logical channel number, then
 * packet loss rate, each cut to one byte by writeByte.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.common.domain.t808.video.VideoStateNotice;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 平台下发音视频传输状态通知(0x9105): 逻辑通道号 BYTE, 丢包率 BYTE
 */
public class EnVideoStateNotice extends T808EnCodeBody {

    private VideoStateNotice notice;

    public EnVideoStateNotice(VideoStateNotice notice) {
        this.notice = notice;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer(2);
        body.writeByte(notice.getChannelNum());
        body.writeByte(notice.getLossRate());
        return body;
    }
}
