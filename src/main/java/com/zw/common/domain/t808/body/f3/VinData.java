/*
 * Serializable Lombok holder of one VIN block: the shared header, a phase code and the VIN text.
 */
package com.zw.common.domain.t808.body.f3;

import lombok.Data;

import java.io.Serializable;

/**
 * VIN码
 */
@Data
public class VinData implements Serializable {
    private Integer id;
    private Integer len;
    private Integer unusual;
    private Integer content;
    private Integer hodometerphase;
    private String vinData;
}
