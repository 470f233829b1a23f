/*
 * Declares the same ten fields as EratureParam, including maxTemperature and minTemperature, so
 * both can be filled by the same property names.
 */
package com.zw.common.domain.t808.f3;

import lombok.Data;

/**
 * 湿度传感器参数设置(0xF326-0xF329)
 */
@Data
public class HumidityParam {

    private Integer automaticUploadTime;

    private Integer compensatingEnable;

    private Integer compensationFactorB;

    private Integer compensationFactorK;

    private byte[] keep1;

    private byte[] keep2;

    private Integer maxTemperature;

    private Integer minTemperature;

    private Integer smoothing;

    private Integer timeOutValue;
}
