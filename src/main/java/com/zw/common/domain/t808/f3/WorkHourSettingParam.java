/*
 * Holds work-hour sensor settings as nullable Integers with two byte-array reserves, reservedItem2
 * and reservedItem3; no reservedItem1 is declared.
 */
package com.zw.common.domain.t808.f3;

import lombok.Data;

/**
 * 工时传感器参数设置
 */
@Data
public class WorkHourSettingParam {

    private Integer compensate;

    private Integer lastTime;

    private Integer outputCorrectionB;

    private Integer outputCorrectionK;

    private byte[] reservedItem2;

    private byte[] reservedItem3;

    private Integer smoothParam;

    private Integer smoothing;

    private Integer threshOne;

    private Integer uploadTime;

    private Integer waveNum;

    private Integer waveTime;

    private Integer workInspectionMethod;
}
