/*
 * Holds ten nullable temperature-sensor settings, with keep1 and keep2 as raw reserve bytes that
 * the Lombok equals compares by content.
 */
package com.zw.common.domain.t808.f3;

import lombok.Data;

/**
 * 温度传感器参数设置(0xF321-0xF325)
 */
@Data
public class EratureParam {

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
