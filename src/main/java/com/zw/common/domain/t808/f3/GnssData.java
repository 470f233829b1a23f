/*
 * Six nullable Integer fields with Lombok accessors; nothing here checks len against the other
 * values.
 */
package com.zw.common.domain.t808.f3;

import lombok.Data;

/**
 * GNSS/网络状态参数
 */
@Data
public class GnssData {

    private Integer id;

    private Integer len;

    private Integer networkType;

    private Integer signalStrength;

    private Integer simStatus;

    private Integer status;
}
