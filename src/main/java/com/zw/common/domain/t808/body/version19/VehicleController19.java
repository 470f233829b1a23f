/*
 * Wraps the vehicle-control body as a single fastjson JSONArray of controls, and Lombok supplies
 * the accessors.
 */
package com.zw.common.domain.t808.body.version19;

import com.alibaba.fastjson.JSONArray;
import lombok.Data;

/**
 * 车辆控制(0x8500, 2019)
 */
@Data
public class VehicleController19 {

    private JSONArray controls;
}
