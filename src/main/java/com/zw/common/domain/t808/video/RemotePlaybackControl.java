/*
 * Holds the channel, control code, speed value and drag position, with the drag position kept as a
 * string.
 */
package com.zw.common.domain.t808.video;

import lombok.Data;

/**
 * 远程录像回放控制(0x9202)
 */
@Data
public class RemotePlaybackControl {

    private Integer channelNum;

    private String dragPlaybackTime;

    private Integer forwardOrRewind;

    private Integer remote;
}
