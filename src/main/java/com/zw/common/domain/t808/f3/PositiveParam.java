/*
 * Holds six fields that EratureParam also declares, with the same names and types, including the
 * two byte-array reserves.
 */
package com.zw.common.domain.t808.f3;

import lombok.Data;

/**
 * 正反转传感器参数设置(0xF351)
 */
@Data
public class PositiveParam {

    private Integer automaticUploadTime;

    private Integer compensatingEnable;

    private Integer compensationFactorB;

    private Integer compensationFactorK;

    private byte[] keep1;

    private byte[] keep2;
}
