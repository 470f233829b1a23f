/*
 * Serves as both the filter of a resource query and one returned resource item. Times are strings,
 * while alarm, size and index are Long values.
 */
package com.zw.common.domain.t808.video;

import lombok.Data;

/**
 * 音视频资源(0x9205查询条件/0x1205资源项)
 */
@Data
public class VideoResources {

    private Long alarm;

    private Integer channelNum;

    private String endTime;

    private String fileName;

    private Long fileSize;

    private Long indexId;

    private String startTime;

    private Integer storageType;

    private Integer streamType;

    private Integer videoType;
}
