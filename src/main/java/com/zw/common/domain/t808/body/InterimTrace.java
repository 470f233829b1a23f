/*
 * Holds the tracking interval and the validity period for temporary position tracking.
 */
package com.zw.common.domain.t808.body;

import lombok.Data;

/**
 * 临时位置跟踪控制(0x8202)
 */
@Data
public class InterimTrace {

    private Integer interval;

    private Long validity;
}
