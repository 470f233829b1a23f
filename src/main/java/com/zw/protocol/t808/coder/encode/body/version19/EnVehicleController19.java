/*
 * Encodes the 2019 vehicle control command from a JSON array of control items: a WORD count, then
 * for each item its id as a WORD and its param as a byte.
 */
package com.zw.protocol.t808.coder.encode.body.version19;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.body.version19.VehicleController19;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 车辆控制(2019)
 * t808	8500: 控制类型数量 WORD, 控制类型项: 控制类型ID WORD, 控制参数 BYTE(0x0001车门: 0车门锁闭 1车门开启)
 */
public class EnVehicleController19 extends T808EnCodeBody {

    private VehicleController19 controller;

    public EnVehicleController19(VehicleController19 controller) {
        this.controller = controller;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        JSONArray controls = controller.getControls();
        // The count is the array size, so getControls must return a non-null array.
        body.writeShort(controls.size());
        for (int i = 0; i < controls.size(); i++) {
            JSONObject item = controls.getJSONObject(i);
            // fastjson's getIntValue yields 0 for a missing key, so an item without id or param
            // writes zero instead of failing.
            body.writeShort(item.getIntValue("id"));
            body.writeByte(item.getIntValue("param"));
        }
        return body;
    }
}
