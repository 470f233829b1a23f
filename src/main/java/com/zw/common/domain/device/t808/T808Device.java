/*
 * An 808 terminal: the common device state plus an auth flag and running-state timing. sendMsg
 * writes only while the channel is active.
 */
package com.zw.common.domain.device.t808;

import com.zw.common.domain.device.AbstractDevice;

import lombok.Getter;
import lombok.Setter;

/**
 * 808终端
 */
@Getter
@Setter
public class T808Device extends AbstractDevice {

    /** 是否已鉴权 */
    private boolean auth;

    /** 行驶状态 0停止 1行驶，用于计算持续时长 */
    private Integer runType;

    /** 当前行驶状态开始的时间(秒) */
    private Long lastLocationTime;

    /** 当前行驶状态的持续时长(毫秒) */
    private Long durationTime;

    /** 下发消息(链路可用时) */
    public void sendMsg(Object msg) {
        writeAndFlush(msg);
    }
}
