/*
 * Encodes a monthly video resource query body: one type byte, then the date converted with
 * stringToBcd. The date has no length prefix, so its encoded width must be agreed with the
 * receiver.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.common.domain.t808.video.VideoResourcesMonth;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnvideoResourcesMonth extends T808EnCodeBody{

    private VideoResourcesMonth videoResourcesMonth;

    public EnvideoResourcesMonth(VideoResourcesMonth videoResourcesMonth){
        this.videoResourcesMonth=videoResourcesMonth;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(videoResourcesMonth.getType());
        body.writeBytes(CoderUtil.stringToBcd(videoResourcesMonth.getDate()));
        return body;
    }
}
