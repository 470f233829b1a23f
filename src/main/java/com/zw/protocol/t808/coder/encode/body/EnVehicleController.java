/*
 * Encodes a vehicle control body. For any type other than 0xF3 the body is the single flag byte.
 * For 0xF3 it carries the type, the sensor ID, a length byte fixed at 6 and six bytes of control
 * data.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.common.domain.t808.body.VehicleController;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 车辆控制
 * T808协议	8500
 */
public class EnVehicleController extends T808EnCodeBody {
    private VehicleController controller;

    public EnVehicleController(VehicleController controller) {
        this.controller = controller;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        // Only 0xF3 gets the sensor layout below. Any other type, or none, sends just the flag
        // byte.
        if (controller.getType() == null || controller.getType() != 0xF3) {
            body.writeByte(controller.getSign());
            return body;
        }
        switch (controller.getType()) {
        	//T200_2019_F3
            case 0xF3:
                body.writeByte(controller.getType());
                body.writeByte(controller.getSensorId());
                // 6 counts the bytes that follow: control type 1, IO 1, status 2 and time 2.
                body.writeByte(6);
                body.writeByte(controller.getControlType());
                body.writeByte(controller.getControlIo());
                body.writeShort(controller.getControlStauts());
                if (controller.getControlTime() == null) {
                    // A missing control time is sent as 65535, with all 16 bits set.
                    body.writeShort(65535);
                } else {
                    body.writeShort(controller.getControlTime());
                }
                break;
            default:
                body.writeByte(controller.getSign());
                break;
        }
        return body;
    }
}
