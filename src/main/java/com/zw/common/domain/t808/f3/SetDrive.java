/*
 * Shared base for SetDriveAssist, SetDriverSurvey and their ZhongWei variants. Each of them uses
 * @EqualsAndHashCode(callSuper = true), so these eleven fields take part in their equality and
 * hash codes.
 */
package com.zw.common.domain.t808.f3;

import lombok.Data;

/**
 * 主动安全参数公共头
 */
@Data
public class SetDrive {

    private Integer alarmVolume;

    private Integer cameraResolution;

    private Integer eventEnable;

    private Integer eventVoiceEnable;

    private Integer oneLevelAlarmEnable;

    private Integer oneLevelVoiceEnable;

    private Integer sensitivity;

    private Integer speedThreshold;

    private Integer twoLevelAlarmEnable;

    private Integer twoLevelVoiceEnable;

    private Integer videoResolution;
}
