/*
 * Holds one driving-assist alarm: alarm ID, event and level, front-vehicle speed and distance,
 * road-marking values, and the media count with its AlarmSign and MediaInfo lists.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.adas.AlarmSign;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 驾驶辅助报警
 */
@Data
public class DriveAssistInfo implements Serializable {
    private Long warnId;
    private Long alarmEvent;
    private Integer level;
    private Double frontVehicleSpeed;
    private Double frontVehicleDistance;
    private Integer roadMarkings;
    private Integer roadMarkingsData;
    private Integer mediaCount;
    private List<AlarmSign> alarmSigns;
    private List<MediaInfo> mediaInfo;
}
