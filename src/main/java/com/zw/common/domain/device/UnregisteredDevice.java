/*
 * Cache marker for a device with no bound monitor object. Type 1 marks it as unregistered.
 */
package com.zw.common.domain.device;

import lombok.Data;

/**
 * 未注册(未绑定监控对象)设备的缓存标记
 */
@Data
public class UnregisteredDevice {

    private String identification;

    private String deviceType;

    /**
     * 标记类型, 1表示未注册
     */
    private int type;
}
