/*
 * Report holding several positions, plus mileage, signal and device status text for the whole
 * report.
 */
package com.zw.common.domain.gv.body;

import java.util.List;

import lombok.Data;

/**
 * 移为定位报告
 */
@Data
public class GvGpsInfo {

    private List<GpsGvPosition> positions;

    private String mileage;

    private String csqrssi;

    private String deviceStatus;
}
