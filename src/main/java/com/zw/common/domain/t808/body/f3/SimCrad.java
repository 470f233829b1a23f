/*
 * Serializable Lombok holder of one SIM traffic block: day and month usage, a Long state, card
 * identity strings, and coefficient and threshold Doubles for hour, day and month. Nothing here
 * compares usage with thresholds.
 */
package com.zw.common.domain.t808.body.f3;

import lombok.Data;

import java.io.Serializable;

/**
 * SIM卡流量
 */
@Data
public class SimCrad implements Serializable {
    private Integer id;
    private Integer len;
    private Double dayRealValue;
    private Double monthRealValue;
    private Long trafficState;
    private String iccid;
    private String imsi;
    private String imei;
    private Double correctionCoefficient;
    private Double forewarningCoefficient;
    private Double monthThresholdValue;
    private Double dayThresholdValue;
    private Double hourThresholdValue;
}
