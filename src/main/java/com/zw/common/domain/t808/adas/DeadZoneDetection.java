/*
 * Holds four Integer dead-zone settings (left, rear, right and side-rear) with Lombok accessors
 * and no validation.
 */
package com.zw.common.domain.t808.adas;

import lombok.Data;

/**
 * 盲区监测参数
 */
@Data
public class DeadZoneDetection {

    private Integer left;

    private Integer rear;

    private Integer right;

    private Integer sideRear;
}
