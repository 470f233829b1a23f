/*
 * Serializable Lombok holder of one oil level block; the field ADHeight keeps its capitals, so
 * Lombok exposes it as getADHeight and setADHeight.
 */
package com.zw.common.domain.t808.body.f3;

import lombok.Data;

import java.io.Serializable;

/**
 * 油量传感器
 */
@Data
public class OilMass implements Serializable {
    private Integer id;
    private Integer len;
    private Integer unusual;
    private Integer content;
    private Integer important;
    private Integer ADHeight;
    private Double oilTem;
    private Double envTem;
    private Double add;
    private Double del;
    private Double oilMass;
    private Double percentage;
    private Double oilHeight;
}
