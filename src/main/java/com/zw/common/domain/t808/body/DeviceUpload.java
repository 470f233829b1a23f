/*
 * Holds an upgrade package: type, producer ID, version, data length and raw bytes.
 */
package com.zw.common.domain.t808.body;

import lombok.Data;

/**
 * 下发终端升级包(0x8108)
 */
@Data
public class DeviceUpload {

    private byte[] data;

    private Integer dataLen;

    private String producerID;

    private Integer type;

    private String version;
}
