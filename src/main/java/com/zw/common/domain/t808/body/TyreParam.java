/*
 * Lombok holder of tyre-monitoring thresholds and settings; numbers are boxed Integers that stay
 * null until set, and no range or unit check happens here.
 */
package com.zw.common.domain.t808.body;

import lombok.Data;

/**
 * 胎压监测参数
 */
@Data
public class TyreParam {

    private Integer automaticUploadTime;

    private Integer compensatingEnable;

    private Integer compensationFactorB;

    private Integer compensationFactorK;

    private Integer electricityThreshold;

    private Integer heighPressure;

    private Integer highTemperature;

    /**
     * keep1 and keep2 are byte arrays, so equals compares them by content and getters return the
     * stored arrays.
     */
    private byte[] keep1;

    private byte[] keep2;

    private Integer lowPressure;

    private Integer number;

    private Integer pressure;

    private Integer pressureThreshold;

    private Integer slowLeakThreshold;

    private Integer smoothing;

    private String tyreNumber;

    private Integer unit;

    private Integer uploadTime;
}
