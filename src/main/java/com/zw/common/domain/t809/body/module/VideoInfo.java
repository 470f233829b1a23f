package com.zw.common.domain.t809.body.module;

import lombok.Data;

import java.io.Serializable;

/**
 * 音视频资源: 查询(0x9902)、回放(0x9A01)与下载(0x9B01)请求
 */
@Data
public class VideoInfo implements Serializable {

    /**
     * 逻辑通道号
     */
    private Integer channelId;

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
     * 开始时间(秒)
     */
    private Long startTime;

    /**
     * 结束时间(秒)
     */
    private Long endTime;

    /**
     * 文件大小(下载请求)
     */
    private Integer fileSize;
}
