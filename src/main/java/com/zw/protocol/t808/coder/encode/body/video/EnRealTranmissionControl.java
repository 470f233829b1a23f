/*
 * Encodes a real-time transmission control body: the channel number, then control, close-video
 * type and stream-switch type bytes. Device type "23" is the exception, and its body is the
 * channel byte alone.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.common.domain.t808.video.RealTranmissionControl;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnRealTranmissionControl extends T808EnCodeBody {

    private RealTranmissionControl control;
    private String deviceType;

    public EnRealTranmissionControl(RealTranmissionControl control, String deviceType) {
        this.control = control;
        this.deviceType = deviceType;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(control.getChannelNum());
        // Because equals is called on the literal, a null device type takes the four-byte path.
        if (!"23".equals(deviceType)) {
            body.writeByte(control.getControl());
            body.writeByte(control.getCloseVideoType());
            body.writeByte(control.getChangeStreamType());
        }
        return body;
    }
}
