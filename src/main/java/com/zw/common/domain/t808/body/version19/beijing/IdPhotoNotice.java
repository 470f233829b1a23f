/*
 * One bean serves both the request and the feedback; all six fields are nullable and none is
 * checked here.
 */
package com.zw.common.domain.t808.body.version19.beijing;

import lombok.Data;

/**
 * 驾驶员照片下发请求(0x9506)及反馈(0x9507)
 */
@Data
public class IdPhotoNotice {

    private Integer msgSn;

    private Integer result;

    private String serviceIp;

    private Integer tcpPort;

    private String token;

    private Integer udPPort;
}
