/*
 * Serializable Lombok holder of one electricity check block: the shared id, len, unusual and
 * content header, then status codes and three Double readings. No field is defaulted or
 * range-checked here.
 */
package com.zw.common.domain.t808.body.f3;

import lombok.Data;

import java.io.Serializable;

/**
 * 电量检测(0x4F)
 */
@Data
public class ElectricityCheck implements Serializable {
    private Integer id;
    private Integer len;
    private Integer unusual;
    private Integer content;
    private Integer type;
    private Integer refrigeration;
    private Integer important;
    private Integer alarmSign;
    private Double deviceElectricity;
    private Double drivingElectricity;
    private Double coldStorageElectricity;
    private Integer communicationType;
    private Integer operator;
    private Integer keep;
}
