/*
 * Holds one driver-state alarm: alarm ID, event, level and fatigue level, and the media count with
 * its AlarmSign and MediaInfo lists.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.adas.AlarmSign;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 驾驶员状态监测报警
 */
@Data
public class DriverSurveyInfo implements Serializable {
    private Long warnId;
    private Long alarmEvent;
    private Integer level;
    private Integer fatigueLevel;
    private Integer mediaCount;
    private List<AlarmSign> alarmSigns;
    private List<MediaInfo> mediaInfo;
}
