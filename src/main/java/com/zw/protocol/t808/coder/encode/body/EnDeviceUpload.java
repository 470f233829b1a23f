/*
 * Encodes a pass-through body in this order: a type byte, a producer ID fixed at 5 bytes, a GBK
 * version string with a one-byte length prefix, a 4-byte data length, and the raw data.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.common.domain.t808.body.DeviceUpload;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Title: 透传消息体
 * 		T808	0900
 */

public class EnDeviceUpload extends T808EnCodeBody {

    private DeviceUpload deviceUpload;

    public EnDeviceUpload(DeviceUpload deviceUpload) {
        this.deviceUpload = deviceUpload;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(deviceUpload.getType());
        body.writeBytes(CoderUtil.GBKStringToBytesByLen(deviceUpload.getProducerID(), 5));
        byte[] bytes = CoderUtil.GBKStringToBytes(deviceUpload.getVersion(), protocolVersion);
        // The prefix is a single byte, so the encoded version must fit in 255 bytes.
        body.writeByte(bytes.length);
        body.writeBytes(bytes);
        // The length field comes from getDataLen as given, not from the data array, so the caller
        // must keep the two consistent.
        body.writeInt(deviceUpload.getDataLen());
        body.writeBytes(deviceUpload.getData());
        return body;
    }
}
