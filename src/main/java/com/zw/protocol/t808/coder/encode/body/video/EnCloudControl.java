/*
 * Encodes the pan-tilt focus, aperture, wiper, infrared and zoom commands, which share one 2-byte
 * body of logical channel number then control byte, so this single encoder serves the whole
 * 0x9302-0x9306 range.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.common.domain.t808.video.CloudControl;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 云台调整焦距/光圈/雨刷/红外补光/变倍控制(0x9302-0x9306): 逻辑通道号 BYTE, 控制 BYTE
 */
public class EnCloudControl extends T808EnCodeBody {

    private CloudControl control;

    public EnCloudControl(CloudControl control) {
        this.control = control;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer(2);
        body.writeByte(control.getChannelNum());
        body.writeByte(control.getControl());
        return body;
    }
}
