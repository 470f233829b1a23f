/*
 * Lombok holder of a control command with seven boxed Integer fields; none is validated or
 * defaulted here.
 */
package com.zw.common.domain.t808.body;

import lombok.Data;

/**
 * 车辆控制(0x8500)
 */
@Data
public class VehicleController {

    private Integer controlIo;

    private Integer controlStauts;

    private Integer controlTime;

    private Integer controlType;

    private Integer sensorId;

    private Integer sign;

    private Integer type;
}
