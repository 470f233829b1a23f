package com.zw.common.domain.device;

import com.zw.common.domain.MonitorInfo;

import lombok.Data;

/**
 * Web平台绑定终端(0xCFF)：绑定前后的终端标识、设备类型及绑定后的监控对象信息
 */
@Data
public class BindInfo {

    /** 绑定后的终端标识 */
    private String identification;

    /** 绑定后的设备类型 */
    private String deviceType;

    /** 绑定前的终端标识 */
    private String oldIdentification;

    /** 绑定前的设备类型 */
    private String oldDeviceType;

    /** 绑定后的监控对象信息 */
    private MonitorInfo monitorInfo;
}
