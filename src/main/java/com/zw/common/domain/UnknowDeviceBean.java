/*
 * Carries an unbound device with its identification, type, id and auth code, plus an operation
 * type that names what to do with the record.
 */
package com.zw.common.domain;

import com.zw.common.domain.device.AbstractDevice;
import lombok.Data;

/**
 * 待记录的未知(未绑定)设备
 */
@Data
public class UnknowDeviceBean {

    private AbstractDevice abstractDevice;

    private String identification;

    private String deviceType;

    /**
     * 操作类型, 如"insert"
     */
    private String type;

    private String deviceId;

    private String authCode;
}
