/*
 * Encodes an identity message body: a type byte, then a one-byte count of face entries, then each
 * face in list order. Each face is a GBK face id, a GBK certificate, a URL type byte, a GBK
 * picture URL and a picture source byte, where each GBK string has a one-byte length prefix.
 */
package com.zw.protocol.t808.coder.encode.body.versionsafety;

import com.zw.common.domain.t808.body.vesionsafety.IdentitySend;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnIdentitySend extends T808EnCodeBody {
    private IdentitySend identity;

    public EnIdentitySend(IdentitySend identity) {
        this.identity = identity;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(identity.getType());
        // The count goes before the entries so the receiver knows how many records follow. An
        // empty list gives just the type and a zero count, which is two bytes. The face list must
        // not be null, since size is called on it.
        body.writeByte(identity.getFaceList().size());
        if (identity.getFaceList().size() > 0) {
            identity.getFaceList().forEach(e -> {
                byte[] faceIdBytes = CoderUtil.GBKStringToBytes(e.getFaceId());
                body.writeByte(faceIdBytes.length);
                body.writeBytes(faceIdBytes);
                byte[] certificateBytes = CoderUtil.GBKStringToBytes(e.getCertificate());
                body.writeByte(certificateBytes.length);
                body.writeBytes(certificateBytes);
                body.writeByte(e.getUrlType());
                byte[] picturePathBytes = CoderUtil.GBKStringToBytes(e.getPictureUrl());
                body.writeByte(picturePathBytes.length);
                body.writeBytes(picturePathBytes);
                body.writeByte(e.getPictureSource());
            });
        }
        return body;
    }
}
