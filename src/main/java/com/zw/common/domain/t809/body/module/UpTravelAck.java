package com.zw.common.domain.t809.body.module;

import lombok.Data;

/**
 * 上报车辆行驶记录应答 0x1504
 */
@Data
public class UpTravelAck implements MainModule {

    /**
     * 命令字
     */
    private Integer commandType;

    /**
     * 行驶记录数据
     */
    private Object traveldataInfo;
}
