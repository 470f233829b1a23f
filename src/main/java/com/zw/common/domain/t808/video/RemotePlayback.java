/*
 * Data holder for a playback request: the server address and ports, channel, stream, storage and
 * video selection, mode and speed, with the time window kept as strings.
 */
package com.zw.common.domain.t808.video;

import lombok.Data;

/**
 * 远程录像回放请求(0x9201)
 */
@Data
public class RemotePlayback {

    private Integer channelNum;

    private String endTime;

    private Integer forwardOrRewind;

    private Integer remoteMode;

    private String serverIp;

    private String startTime;

    private Integer storageType;

    private Integer streamType;

    private Integer tcpPort;

    private Integer udpPort;

    private Integer videoType;
}
