/*
 * Holds SIM traffic settings and counters as nullable Integers. The exception is simcardNumber, a
 * Long, which can hold values above 2147483647.
 */
package com.zw.common.domain.t808.f3;

import lombok.Data;

/**
 * SIM卡流量参数(0xF31A)
 */
@Data
public class SimParam {

    private Integer correctionCoefficient;

    private Integer dayRealValue;

    private Integer dayThresholdValue;

    private Integer forewarningCoefficient;

    private Integer hourThresholdValue;

    private Integer monthRealValue;

    private Integer monthThresholdValue;

    private Integer monthTrafficDeadline;

    private Integer monthlyStatement;

    private Long simcardNumber;

    private Integer type;
}
