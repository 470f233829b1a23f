/*
 * Expands a vehicle status WORD into JSON that holds the raw value and one 0/1 entry for each
 * named bit.
 */
package com.zw.protocol.t808.coder.decode.body.version19.heilongjiang;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 车辆状态（附加信息 0x42）：状态字 WORD，bit0 ACC、1 左转向、2 右转向、3 雨刮、4 制动、5 插卡、10 定位
 */
public final class DeDeviceVehicleStatus {

    /**
     * Each name's array position is its bit position, so inserting a name shifts every later bit;
     * bit 10 is handled separately.
     */
    private static final String[] BITS = {"acc", "leftTurn", "rightTurn", "wiper", "brake", "card"};

    private DeDeviceVehicleStatus() {
    }

    public static JSONObject getVehicleStatus(ByteBuf in) {
        int status = CoderUtil.getShort(in);
        JSONObject json = new JSONObject();
        json.put("vehicleStatus", status);
        for (int i = 0; i < BITS.length; i++) {
            // For example, status 0x0401 gives acc 1 and location 1, with every other flag 0.
            json.put(BITS[i], status >> i & 1);
        }
        json.put("location", status >> 10 & 1);
        return json;
    }
}
