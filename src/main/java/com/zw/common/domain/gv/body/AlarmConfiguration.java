/*
 * Same shape as GvGpsInfo without deviceStatus: a list of positions plus mileage and signal text.
 */
package com.zw.common.domain.gv.body;

import java.util.List;

import lombok.Data;

/**
 * 移为报警定位报告
 */
@Data
public class AlarmConfiguration {

    private List<GpsGvPosition> positions;

    private String mileage;

    private String csqrssi;
}
