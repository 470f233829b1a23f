/*
 * Serializable Lombok holder of one working-hours block: header, method and position codes, a Long
 * duration and two Double readings.
 */
package com.zw.common.domain.t808.body.f3;

import lombok.Data;

import java.io.Serializable;

/**
 * 工时传感器
 */
@Data
public class WorkHourSensor implements Serializable {
    private Integer id;
    private Integer len;
    private Integer unusual;
    private Integer content;
    private Integer workInspectionMethod;
    private Integer workingPosition;
    private Long continueTime;
    private Double checkData;
    private Double waveValue;
}
