/*
 * Lombok data holder with no-arg and all-field constructors for the fix a drift check compares
 * against.
 */
package com.zw.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 漂移判断保留的上一个有效位置
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DriftDTO {

    /**
     * 定位时间 yyMMddHHmmss
     */
    private String gpsTime;

    private Double latitude;

    private Double longitude;
}
