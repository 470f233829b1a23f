/*
 * Serializable Lombok holder of one spin block: header, Integer state, Long direction, speed and
 * winch counters, and a Double winch time, all boxed and null until set.
 */
package com.zw.common.domain.t808.body.f3;

import lombok.Data;

import java.io.Serializable;

/**
 * 正反转传感器
 */
@Data
public class PositiveNegative implements Serializable {
    private Integer id;
    private Integer len;
    private Integer unusual;
    private Integer content;
    private Integer importent;
    private Integer spinState;
    private Long spinDirection;
    private Long spinSpeed;
    private Double winchTime;
    private Long winchCounter;
    private Long winchRotateTime;
}
