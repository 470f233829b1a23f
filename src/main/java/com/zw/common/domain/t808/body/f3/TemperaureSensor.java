/*
 * Serializable Lombok holder of one temperature block; temperature here is an Integer, unlike the
 * Double in TemphumiditySensor, so values do not copy across unchanged.
 */
package com.zw.common.domain.t808.body.f3;

import lombok.Data;

import java.io.Serializable;

/**
 * 温度传感器
 */
@Data
public class TemperaureSensor implements Serializable {
    private Integer id;
    private Integer len;
    private Integer unusual;
    private Integer content;
    private Integer importent;
    /** 0.1℃ */
    private Integer temperature;
    private Long outTime;
    /** 1高温 2低温 */
    private Integer highLow;
}
