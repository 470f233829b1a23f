package com.zw.common.domain.t809.body.module;

import lombok.Data;

import java.io.Serializable;

/**
 * 远程录像回放控制请求 0x9A02
 */
@Data
public class DownPlaybackMsgControl implements Serializable {

    /**
     * 回放控制
     */
    private Integer controlType;

    /**
     * 快进或快退倍数
     */
    private Integer fastTime;

    /**
     * 拖动回放位置(秒)
     */
    private Long dateTime;
}
