/*
 * Carries an AlarmSign together with a serviceIp, tcpPort, udPPort and token, all as nullable
 * fields; Lombok @Data generates the accessors, equals, hashCode and toString.
 */
package com.zw.common.domain.t808.body.version19.beijing;

import com.zw.common.domain.t808.adas.AlarmSign;
import lombok.Data;

/**
 * 报警附件信息上传请求(0x9502)
 */
@Data
public class AlarmFileReq {

    private AlarmSign alarmSign;

    private String serviceIp;

    private Integer tcpPort;

    private String token;

    private Integer udPPort;
}
