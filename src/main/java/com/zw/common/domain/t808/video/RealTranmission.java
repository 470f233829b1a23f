/*
 * Data holder for a live stream request: the server address with TCP and UDP ports, plus the
 * channel, stream type and type values.
 */
package com.zw.common.domain.t808.video;

import lombok.Data;

/**
 * 实时音视频传输请求(0x9101)
 */
@Data
public class RealTranmission {

    private Integer channelNum;

    private String serverIp;

    private Integer streamType;

    private Integer tcpPort;

    private Integer type;

    private Integer udpPort;
}
