/*
 * Serializable Lombok holder of one temperature and humidity block, with a Double temperature, a
 * Long outTime and a boxed highLow code.
 */
package com.zw.common.domain.t808.body.f3;

import lombok.Data;

import java.io.Serializable;

/**
 * 温湿度传感器
 */
@Data
public class TemphumiditySensor implements Serializable {
    private Integer id;
    private Integer len;
    private Integer unusual;
    private Integer content;
    private Integer importent;
    private Double temperature;
    private Long outTime;
    private Integer highLow;
}
