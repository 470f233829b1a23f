/*
 * Encodes a real-time transmission request body: the server address with a length prefix, the TCP
 * and UDP ports, the channel number and type as single bytes, and a final stream type byte unless
 * the device type is "23".
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.common.domain.t808.video.RealTranmission;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnRealTranmission extends T808EnCodeBody {

    private RealTranmission realTranmission;
    private String deviceType;

    public EnRealTranmission(RealTranmission realTranmission, String deviceType) {
        this.realTranmission = realTranmission;
        this.deviceType = deviceType;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        byte[] ipurl = CoderUtil.GBKStringToBytes(realTranmission.getServerIp(), protocolVersion);
        body.writeByte(ipurl.length);
        body.writeBytes(ipurl);
        body.writeShort(realTranmission.getTcpPort());
        body.writeShort(realTranmission.getUdpPort());
        body.writeByte(realTranmission.getChannelNum());
        body.writeByte(realTranmission.getType());
        // For device type "23" the body ends after the type byte, so it is one byte shorter. A
        // null device type counts as not "23", because equals is called on the literal.
        if (!"23".equals(deviceType)) {
            body.writeByte(realTranmission.getStreamType());
        }
        return body;
    }

    public static void main(String[] args) {
        System.out.println(128);
    }
}
