/*
 * Lombok holder of speed details; the keep byte array is compared by content in equals.
 */
package com.zw.common.domain.t808.body;

import lombok.Data;

/**
 * 超速分析附加信息
 */
@Data
public class SpeedAnalyze {

    private Integer alarmSign;

    private byte[] keep;

    private Integer roadSpeed;

    private Integer sendSpeed;

    private Integer speed;
}
