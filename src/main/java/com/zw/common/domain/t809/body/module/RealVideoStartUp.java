package com.zw.common.domain.t809.body.module;

import lombok.Data;

import java.io.Serializable;

/**
 * 实时音视频请求 0x9801
 */
@Data
public class RealVideoStartUp implements Serializable {

    /**
     * 逻辑通道号
     */
    private Integer channelId;

    /**
     * 音视频类型: 0音视频 1音频 2视频
     */
    private Integer avitemType;
}
