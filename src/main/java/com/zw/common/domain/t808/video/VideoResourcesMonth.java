/*
 * Calendar query holding a date string and an integer type.
 */
package com.zw.common.domain.t808.video;

import lombok.Data;

/**
 * 音视频日历查询(0x920F)
 */
@Data
public class VideoResourcesMonth {

    private String date;

    private Integer type;
}
