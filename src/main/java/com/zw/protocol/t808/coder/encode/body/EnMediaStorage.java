/*
 * Encodes a media upload command body. It writes the FTP address, port, user name, password and
 * file path, with a one-byte length prefix before each string. The tail depends on device type.
 * Type "23" gets a file count followed by 4-byte index IDs. Other types get either a media-ID
 * block or a channel-and-time block, followed by alarm, media type, stream, storage and duty
 * fields.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.common.domain.t808.body.MediaStorage;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 多媒体上传命令
 */
public class EnMediaStorage extends T808EnCodeBody {
    MediaStorage ms;
    String deviceType;

    public EnMediaStorage(MediaStorage ms, String deviceType) {
        this.ms = ms;
        this.deviceType = deviceType;
    }

    @Override
    public ByteBuf getBuf() {
        // 100 is only the starting capacity; an Unpooled heap buffer grows as more is written.
        ByteBuf body = Unpooled.buffer(100);
        byte[] ipurl = CoderUtil.GBKStringToBytes(ms.getFtpUrl(), protocolVersion);
        body.writeByte(ipurl.length);
        body.writeBytes(ipurl);
        body.writeShort(ms.getPort());

        byte[] userName = CoderUtil.GBKStringToBytes(ms.getUserName(), protocolVersion);
        body.writeByte(userName.length);
        body.writeBytes(userName);

        byte[] pwd = CoderUtil.GBKStringToBytes(ms.getPwd(), protocolVersion);
        body.writeByte(pwd.length);
        body.writeBytes(pwd);
        byte[] filePath = CoderUtil.GBKStringToBytes(ms.getFilePath(), protocolVersion);
        body.writeByte(filePath.length);
        body.writeBytes(filePath);
        if ("23".equals(deviceType)) {
            body.writeInt(ms.getFileCount());
            // Each index ID is turned into a string and parsed as an int, so it must be a decimal
            // integer within int range.
            ms.getFileIndexIds().stream().forEach(indexId -> body.writeInt(Integer.valueOf(indexId.toString())));
            return body;
        } else {
            // The media-ID block is used only when type is set and not positive, such as 0; a null
            // type or 1 picks the channel block with two BCD times.
            if (ms.getType() != null && ms.getType() <= 0) {
                body.writeByte(ms.getType());
                body.writeInt(ms.getMediaId().intValue());
                body.writeInt(ms.getPeripheralId());
                body.writeBytes(ms.getKeep());
            } else {
                body.writeByte(ms.getChannelNumber());
                body.writeBytes(CoderUtil.stringToBcd(ms.getStartTime()));
                body.writeBytes(CoderUtil.stringToBcd(ms.getEndTime()));
            }
            body.writeLong(ms.getAlarm());
            body.writeByte(ms.getMediaType());
            body.writeByte(ms.getBitstream());
            body.writeByte(ms.getStorageAddress());
            body.writeByte(ms.getDuty());
        }
        return body;
    }
}
