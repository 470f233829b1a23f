/*
 * Collects one active-safety alarm: sensor and alarm IDs, status, type and level, and the
 * type-specific values for front vehicle, lane deviation, fatigue and overspeed. It also holds the
 * vehicle's position, speed and time, the nested AlarmSign that ties the alarm to its attachments,
 * the media count and the tyre data. mediaInfo holds the media as a JSON string rather than a
 * typed list, so readers must parse it themselves.
 */
package com.zw.common.domain.t808.adas;

import com.zw.common.domain.t808.body.f3.TyreInfo;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 主动安全报警信息(附加信息 0x64~0x67 等)
 */
@Data
public class WarningInfo implements Serializable {
    private Integer sensorId;
    /** 报警ID */
    private Long warnId;
    /** 标志状态 */
    private Integer status;
    /** 报警/事件类型 */
    private Integer type;
    private Integer level;
    private Double frontVehicleSpeed;
    private Double frontVehicleDistance;
    private Integer deviationType;
    private Integer roadMarkings;
    private Integer roadMarkingsData;
    private Integer fatigueLevel;
    private Integer keep;
    private byte[] keep2;
    private Integer alarmTime;
    private Integer alarmValue1;
    private Integer alarmValue2;
    private Integer overSpeedType;
    private Integer overSpeedValue;
    private Integer reserveValue;
    private Double speed;
    private Integer altitude;
    private Double latitude;
    private Double longitude;
    private Double originalLatitude;
    private Double originalLongitude;
    private String warmTime;
    private Integer vehicleStatus;
    private AlarmSign alarmSign;
    private Integer mediaTotal;
    /** 多媒体信息(JSON) */
    private String mediaInfo;
    private List<TyreInfo> tyreInfo;
}
