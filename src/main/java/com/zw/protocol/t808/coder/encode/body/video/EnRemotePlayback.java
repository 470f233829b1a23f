/*
 * Encodes a remote playback request whose field order depends on the device type. Both forms share
 * the server address with a length prefix, the ports, the channel and video type, the playback
 * mode, the fast-forward/rewind byte, and the BCD start and end times.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.common.domain.t808.video.RemotePlayback;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnRemotePlayback extends T808EnCodeBody {

    private RemotePlayback remotePlayback;
    private String deviceType;

    public EnRemotePlayback(RemotePlayback remotePlayback, String deviceType) {
        this.remotePlayback = remotePlayback;
        this.deviceType = deviceType;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        byte[] ipurl = CoderUtil.GBKStringToBytes(remotePlayback.getServerIp(), protocolVersion);
        body.writeByte(ipurl.length);
        body.writeBytes(ipurl);
        body.writeShort(remotePlayback.getTcpPort());
        body.writeShort(remotePlayback.getUdpPort());
        body.writeByte(remotePlayback.getChannelNum());
        body.writeByte(remotePlayback.getVideoType());
        // Other devices put the stream type and storage type here. For "23" the storage type is
        // left out and the stream type moves after the fast-forward/rewind byte, so the "23" body
        // is one byte shorter.
        if (!"23".equals(deviceType)) {
            body.writeByte(remotePlayback.getStreamType());
            body.writeByte(remotePlayback.getStorageType());
        }
        body.writeByte(remotePlayback.getRemoteMode());
        body.writeByte(remotePlayback.getForwardOrRewind());
        if ("23".equals(deviceType)) {
            body.writeByte(remotePlayback.getStreamType());
        }
        body.writeBytes(CoderUtil.stringToBcd(remotePlayback.getStartTime()));
        body.writeBytes(CoderUtil.stringToBcd(remotePlayback.getEndTime()));
        return body;
    }
}
