/*
 * Groups a dead-zone alarm type with its media count and its AlarmSign and MediaInfo lists, all of
 * which are Serializable types.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.adas.AlarmSign;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 盲区监测报警
 */
@Data
public class DeadZone implements Serializable {
    private Integer alarmType;
    private Integer mediaCount;
    private List<AlarmSign> alarmSigns;
    private List<MediaInfo> mediaInfo;
}
