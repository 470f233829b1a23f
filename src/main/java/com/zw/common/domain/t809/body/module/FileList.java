package com.zw.common.domain.t809.body.module;

import lombok.Data;

import java.io.Serializable;

/**
 * 音视频资源目录项(0x1901/0x1902)
 */
@Data
public class FileList implements Serializable {

    /**
     * 逻辑通道号
     */
    private Integer channelId;

    /**
     * 开始时间(秒)
     */
    private Long startTime;

    /**
     * 结束时间(秒)
     */
    private Long endTime;

    /**
     * 报警类型
     */
    private Long alarmType;

    /**
     * 音视频类型
     */
    private Integer avitemType;

    /**
     * 码流类型
     */
    private Integer streamType;

    /**
     * 存储器类型
     */
    private Integer memType;

    /**
     * 文件大小
     */
    private Integer fileSize;
}
