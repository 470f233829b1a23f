/*
 * Holds vibration-sensor settings. It has a frequency threshold and a continue...TimeThreshold for
 * each of alarm, idle, outage and work. It also has collection and upload counts and timing,
 * filter and correction factors, and two byte-array reserves.
 */
package com.zw.common.domain.t808.f3;

import lombok.Data;

/**
 * 振动传感器参数设置(0xF35A-0xF35F)
 */
@Data
public class ShakeParam {

    private Integer alarmFrequencyThreshold;

    private Integer collectNumber;

    private Integer continueAlarmTimeThreshold;

    private Integer continueIdleTimeThreshold;

    private Integer continueOutageTimeThreshold;

    private Integer continueWorkTimeThreshold;

    private Integer filterFactor;

    private Integer idleFrequencyThreshold;

    private Integer inertiaCompEn;

    private Integer outageFrequencyThreshold;

    private Integer outputCorrectionB;

    private Integer outputCorrectionK;

    private byte[] reservedItem1;

    private byte[] reservedItem2;

    private Integer uploadNumber;

    private Integer uploadTime;

    private Integer workFrequencyThreshold;
}
