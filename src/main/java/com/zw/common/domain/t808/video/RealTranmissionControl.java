/*
 * Holds the control code, channel, stream-switch value and close type for one live stream control
 * command.
 */
package com.zw.common.domain.t808.video;

import lombok.Data;

/**
 * 实时音视频传输控制(0x9102)
 */
@Data
public class RealTranmissionControl {

    private Integer changeStreamType;

    private Integer channelNum;

    private Integer closeVideoType;

    private Integer control;
}
