package com.zw.common.domain.t809.body.module;

import lombok.Data;

import java.io.Serializable;

/**
 * 上报车辆行驶记录请求 0x9504
 */
@Data
public class UpTravelReq implements Serializable {

    /**
     * 命令字
     */
    private Integer commandType;

    /**
     * 开始时间(秒)
     */
    private Long beginTime;

    /**
     * 结束时间(秒)
     */
    private Long endTime;

    /**
     * 协议类型
     */
    private Integer protocolType;
}
