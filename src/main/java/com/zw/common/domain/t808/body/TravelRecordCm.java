/*
 * Lombok holder of a record command; times are boxed Long values and data nests a DriverRecord.
 */
package com.zw.common.domain.t808.body;

import lombok.Data;

/**
 * 行驶记录数据采集/参数下传命令(0x8700/0x8701)
 */
@Data
public class TravelRecordCm {

    private Long beginTime;

    private Integer cw;

    private DriverRecord data;

    private Long endTime;

    private Integer protocolType;
}
