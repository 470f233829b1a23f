/*
 * Serializable Lombok holder of one liquid level block; temperatures are Long while add, del,
 * capacity, percentage and height are Double, and nothing here converts or checks units.
 */
package com.zw.common.domain.t808.body.f3;

import lombok.Data;

import java.io.Serializable;

/**
 * 液位传感器
 */
@Data
public class LiquidMass implements Serializable {
    private Integer id;
    private Integer len;
    private Integer unusual;
    private Integer content;
    private Integer important;
    private Integer adHeight;
    private Long oilTem;
    private Long envTem;
    private Double add;
    private Double del;
    private Double capacity;
    private Double percentage;
    private Double height;
}
