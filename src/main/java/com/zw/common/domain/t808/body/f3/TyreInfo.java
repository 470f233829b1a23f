/*
 * Serializable Lombok holder of one tyre: number, alarm, Double pressure and temperature, electric
 * and keep.
 */
package com.zw.common.domain.t808.body.f3;

import lombok.Data;

import java.io.Serializable;

/**
 * 单个轮胎
 */
@Data
public class TyreInfo implements Serializable {
    private Integer number;
    private Integer alarm;
    private Double pressure;
    private Double temperature;
    private Integer electric;
    private Integer keep;
}
