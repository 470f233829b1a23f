/*
 * Encodes a remote playback control body as three bytes, the channel number, the playback control
 * and fast-forward/rewind, followed by the BCD drag playback time. The layout does not change with
 * the device type.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.common.domain.t808.video.RemotePlaybackControl;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnRemotePlaybackControl extends T808EnCodeBody {

    private RemotePlaybackControl playback;

    public EnRemotePlaybackControl(RemotePlaybackControl playback) {
        this.playback = playback;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(playback.getChannelNum());
        body.writeByte(playback.getRemote());
        body.writeByte(playback.getForwardOrRewind());
        // The three single-byte fields before it place the time at offset 3 in the body.
        body.writeBytes(CoderUtil.stringToBcd(playback.getDragPlaybackTime()));
        return body;
    }
}
