/*
 * Encodes the pan-tilt rotate command as a fixed 3-byte body: channel, direction, then speed.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.common.domain.t808.video.CloudRotateControl;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 云台旋转(0x9301): 逻辑通道号 BYTE, 方向 BYTE(0停止 1上 2下 3左 4右), 速度 BYTE(0-255)
 */
public class EnCloudRotateControl extends T808EnCodeBody {

    private CloudRotateControl control;

    public EnCloudRotateControl(CloudRotateControl control) {
        this.control = control;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer(3);
        body.writeByte(control.getChannelNum());
        body.writeByte(control.getDirection());
        // Speed uses the whole byte, 0-255, because writeByte keeps the low 8 bits.
        body.writeByte(control.getSpeed());
        return body;
    }
}
