/*
 * Serializable Lombok holder of one load sensor block: header, unit and status, four reserved
 * Integer slots, a count, and five Double weight and AD readings. No field is defaulted, so unset
 * values stay null.
 */
package com.zw.common.domain.t808.body.f3;

import lombok.Data;

import java.io.Serializable;

/**
 * 载重传感器
 */
@Data
public class LoadInfo implements Serializable {
    private Integer id;
    private Integer len;
    private Integer unusual;
    private Integer content;
    private Integer important;
    private Integer unit;
    private Integer status;
    private Integer reservedItem1;
    private Integer countNum;
    private Integer reservedItem2;
    private Integer reservedItem3;
    private Integer reservedItem4;
    private Double weight;
    private Double loadWeight;
    private Double weightAd;
    private Double originalAd;
    private Double floatAd;
}
