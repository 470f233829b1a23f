/*
 * Holds load-sensor settings, including a threshold and an offset for each of the null, light,
 * full and over load levels. reservedItem2 is an Integer while reservedItem1 and reservedItem3 are
 * byte arrays, so the reserve slots cannot be handled alike.
 */
package com.zw.common.domain.t808.f3;

import lombok.Data;

/**
 * 载重传感器参数设置
 */
@Data
public class LoadParam {

    private Integer approvedLoadWeight;

    private Integer compensate;

    private Integer fullLoadThreshold;

    private Integer fullLoadThresholdOffset;

    private Integer lightLoadThreshold;

    private Integer lightLoadThresholdOffset;

    private Integer nullLoadThreshold;

    private Integer nullLoadThresholdOffset;

    private Integer outputCorrectionB;

    private Integer outputCorrectionK;

    private Integer overLoadThreshold;

    private Integer overLoadThresholdOffset;

    private byte[] reservedItem1;

    private Integer reservedItem2;

    private byte[] reservedItem3;

    private Integer scheme;

    private Integer smoothing;

    private Integer unit;

    private Integer uploadTime;
}
