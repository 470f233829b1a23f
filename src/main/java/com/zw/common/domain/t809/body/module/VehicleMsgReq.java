package com.zw.common.domain.t809.body.module;

import lombok.Data;

import java.io.Serializable;

/**
 * 下发车辆报文请求 0x9503
 */
@Data
public class VehicleMsgReq implements Serializable {

    /**
     * 报文优先级: 0紧急 1一般
     */
    private Integer msgPriority;

    /**
     * 报文信息
     */
    private String msgContent;
}
