/*
 * One cell tower's MCC, MNC, LAC and cell ID, all kept as text.
 */
package com.zw.common.domain.gv.body;

import lombok.Data;

/**
 * 移为基站信息
 */
@Data
public class GpsGvLbs {

    private String mcc;

    private String mnc;

    private String lac;

    private String cellid;
}
