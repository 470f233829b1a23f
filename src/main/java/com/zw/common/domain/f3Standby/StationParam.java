/*
 * Data holder for one set of timed or distance-based positioning parameters. Every field can be
 * null.
 */
package com.zw.common.domain.f3Standby;

import lombok.Data;

/**
 * 定时定距定位参数(0xF308)
 */
@Data
public class StationParam {

    private Integer locationNumber;

    private Integer locationPattern;

    private String locationTime;

    private Integer locationTimeNum;

    private String requiteTime;
}
