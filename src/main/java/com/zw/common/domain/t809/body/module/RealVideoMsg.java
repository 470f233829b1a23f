package com.zw.common.domain.t809.body.module;

import lombok.Data;

import java.io.Serializable;

/**
 * 实时音视频停止请求 0x9802
 */
@Data
public class RealVideoMsg implements Serializable {

    /**
     * 逻辑通道号
     */
    private Integer channelId;
}
