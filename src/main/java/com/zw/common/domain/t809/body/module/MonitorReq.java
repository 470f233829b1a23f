package com.zw.common.domain.t809.body.module;

import lombok.Data;

import java.io.Serializable;

/**
 * 车辆单向监听请求 0x9501
 */
@Data
public class MonitorReq implements Serializable {

    /**
     * 回拨电话号码
     */
    private String monitorTel;
}
