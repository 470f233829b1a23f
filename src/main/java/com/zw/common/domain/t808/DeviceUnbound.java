package com.zw.common.domain.t808;

import lombok.Data;

/**
 * Web平台终端解绑(0xDFF)：注册键为 identification + "_" + deviceType
 */
@Data
public class DeviceUnbound {

    /** 终端标识 */
    private String identification;

    /** 设备类型 */
    private String deviceType;
}
