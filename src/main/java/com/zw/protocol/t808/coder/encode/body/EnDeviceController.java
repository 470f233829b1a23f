/*
 * Encodes a terminal control body as a command-word byte, followed by the parameter string as GBK
 * bytes with no length prefix, filling the rest of the body.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.common.domain.t808.body.DeviceController;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 终端控制消息体
 */
public class EnDeviceController extends T808EnCodeBody {

    private DeviceController controller;

    public EnDeviceController(DeviceController controller) {
        this.controller = controller;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(controller.getCw());
        // Only a null parameter is skipped, and the body is then just the command byte.
        if (controller.getParam() != null) {
            body.writeBytes(CoderUtil.GBKStringToBytes(controller.getParam(), protocolVersion));
        }
        return body;
    }
}
