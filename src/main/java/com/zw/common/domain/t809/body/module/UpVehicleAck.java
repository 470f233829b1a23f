package com.zw.common.domain.t809.body.module;

import lombok.Data;

import java.io.Serializable;

/**
 * 车辆应答(0x1501/0x1503/0x1505等)
 */
@Data
public class UpVehicleAck implements Serializable {

    /**
     * 对应下行消息的流水号
     */
    private long msgID;

    /**
     * 应答结果
     */
    private Integer result;
}
