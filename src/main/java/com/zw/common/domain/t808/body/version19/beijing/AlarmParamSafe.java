/*
 * Flattens alarm settings and terminal details into one bean. The numeric settings are nullable
 * Integers, so an unset value stays null rather than zero, while deviceModelNumber, macAddress and
 * manufacturerId are Strings.
 */
package com.zw.common.domain.t808.body.version19.beijing;

import lombok.Data;

/**
 * 报警参数(0xF511-0xF529)及终端信息
 */
@Data
public class AlarmParamSafe {

    private Integer alarmVolume;

    private Integer cameraNum;

    private Integer cameraResolution;

    private Integer cameraTime;

    private String deviceModelNumber;

    private Integer durationThreshold;

    private Integer level;

    private String macAddress;

    private String manufacturerId;

    private Integer speedThreshold;

    private Integer videoResolution;

    private Integer videoTime;

    private Integer voiceBroadcast;
}
