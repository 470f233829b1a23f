/*
 * Holds mileage-sensor settings. keep1 is an Integer while keep2 and keep3 are byte arrays, so the
 * reserve slots differ in type and must be set separately.
 */
package com.zw.common.domain.t808.f3;

import lombok.Data;

/**
 * 里程传感器参数设置(0xF353)
 */
@Data
public class MileageParam {

    private Integer automaticUploadTime;

    private Integer compensatingEnable;

    private Integer compensationFactorB;

    private Integer compensationFactorK;

    private Integer keep1;

    private byte[] keep2;

    private byte[] keep3;

    private Integer mileageMeasurementScheme;

    private Integer rollingRadius;

    private Integer rollingRadiusCompensationFactor;

    private Integer speedRatio;
}
