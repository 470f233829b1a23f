/*
 * Encodes the driver photo download request. The server address and the token each go as a
 * one-byte length followed by GBK bytes, with the TCP and UDP ports as WORDs between them.
 */
package com.zw.protocol.t808.coder.encode.body.version19.beijing;

import com.zw.common.domain.t808.body.version19.beijing.IdPhotoNotice;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 驾驶员照片下发请求
 * t808	9506: 服务器地址长度 BYTE, 服务器地址, TCP端口 WORD, UDP端口 WORD, 令牌长度 BYTE, 令牌(同 9502 的服务器部分)
 */
public class EnIdPhotoNotice extends T808EnCodeBody {

    private IdPhotoNotice notice;

    public EnIdPhotoNotice(IdPhotoNotice notice) {
        this.notice = notice;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        byte[] ip = CoderUtil.GBKStringToBytes(notice.getServiceIp(), protocolVersion);
        // The length has one byte, so only address lengths up to 255 bytes are represented
        // exactly.
        body.writeByte(ip.length);
        body.writeBytes(ip);
        // Ports are written as 16-bit values, and getUdPPort supplies the UDP port.
        body.writeShort(notice.getTcpPort());
        body.writeShort(notice.getUdPPort());
        byte[] token = CoderUtil.GBKStringToBytes(notice.getToken(), protocolVersion);
        // The token follows the same one-byte length rule as the address.
        body.writeByte(token.length);
        body.writeBytes(token);
        return body;
    }
}
