/*
 * Serializable Lombok wrapper around one boxed Long, used as a CirIoCheckSensor list element.
 */
package com.zw.common.domain.t808.body.f3;

import lombok.Data;

import java.io.Serializable;

/**
 * 循环IO检测异常位
 */
@Data
public class CirIoCheckSensorAbnormal implements Serializable {
    private Long ioAbnormal;
}
