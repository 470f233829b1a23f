/*
 * Serializable Lombok holder of one trip statistics block: header, phase and number, text start
 * time, durations, counts, mileage and three Double oil figures.
 */
package com.zw.common.domain.t808.body.f3;

import lombok.Data;

import java.io.Serializable;

/**
 * 里程(行程)统计
 */
@Data
public class Hodometer implements Serializable {
    private Integer id;
    private Integer len;
    private Integer unusual;
    private Integer content;
    private Integer hodometerphase;
    private Long hodometerNumber;
    private String startTime;
    private Integer hodometerDuration;
    private Integer runDuration;
    private Double runMileage;
    private Integer idlingCount;
    private Integer idlingTime;
    /**
     * Nothing here keeps allOilMouse equal to runOilMouse plus idlingOilMouse; each is set on its
     * own.
     */
    private Double allOilMouse;
    private Double runOilMouse;
    private Double idlingOilMouse;
    private Integer speedUpCount;
    private Integer speedCutCount;
    private Integer wheelCount;
    private Integer brakeCount;
    private Integer clutchCount;
    private String reserve;
}
