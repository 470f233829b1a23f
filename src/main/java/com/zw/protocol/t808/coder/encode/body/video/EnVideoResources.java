/*
 * Encodes a video resource query body in one of two layouts, chosen by the device type given at
 * construction.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.common.domain.t808.video.VideoResources;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnVideoResources extends T808EnCodeBody {

    private VideoResources videoResources;
    private String deviceType;

    public EnVideoResources(VideoResources videoResources, String deviceType) {
        this.videoResources = videoResources;
        this.deviceType = deviceType;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        // For "23" the video type and channel come first, and the eight-byte alarm flags come
        // before the BCD start and end times. Stream type and storage type are not sent.
        if ("23".equals(deviceType)) {
            body.writeByte(videoResources.getVideoType());
            body.writeByte(videoResources.getChannelNum());
            body.writeLong(videoResources.getAlarm());
            body.writeBytes(CoderUtil.stringToBcd(videoResources.getStartTime()));
            body.writeBytes(CoderUtil.stringToBcd(videoResources.getEndTime()));
        } else {
            // Other devices start with the channel and put the times before the alarm flags. They
            // end with video type, stream type and storage type bytes, which makes the body two
            // bytes longer than the "23" form.
            body.writeByte(videoResources.getChannelNum());
            body.writeBytes(CoderUtil.stringToBcd(videoResources.getStartTime()));
            body.writeBytes(CoderUtil.stringToBcd(videoResources.getEndTime()));
            body.writeLong(videoResources.getAlarm());
            body.writeByte(videoResources.getVideoType());
            body.writeByte(videoResources.getStreamType());
            body.writeByte(videoResources.getStorageType());
        }
        return body;
    }
}
