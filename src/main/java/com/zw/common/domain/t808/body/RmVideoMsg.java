/*
 * Lombok holder of one raw byte array, returned by the getter without copying.
 */
package com.zw.common.domain.t808.body;

import lombok.Data;

/**
 * 透传视频数据(0x0C01)
 */
@Data
public class RmVideoMsg {

    private byte[] msg;
}
