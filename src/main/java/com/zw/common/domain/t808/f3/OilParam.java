/*
 * Holds fuel-sensor settings, including three tank sizes, the maxAddOil/maxAddTime and
 * maxDelOil/maxDelTime pairs, the K and B output correction factors, and four byte-array reserve
 * slots. Each numeric field is a nullable Integer, so unset values stay null.
 */
package com.zw.common.domain.t808.f3;

import lombok.Data;

/**
 * 油量传感器参数设置(0xF341-0xF34E)
 */
@Data
public class OilParam {

    private Integer autoInterval;

    private Integer inertiaCompEn;

    private Integer maxAddOil;

    private Integer maxAddTime;

    private Integer maxDelOil;

    private Integer maxDelTime;

    private Integer measureFun;

    private Integer oilType;

    private Integer outputCorrectionB;

    private Integer outputCorrectionK;

    private Integer range;

    private byte[] reservedItem1;

    private byte[] reservedItem2;

    private byte[] reservedItem3;

    private byte[] reservedItem4;

    private Integer smoothing;

    private Integer tankSize1;

    private Integer tankSize2;

    private Integer tankSize3;
}
