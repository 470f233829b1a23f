/*
 * Holds four Integer settings and three reserve slots; keep2 is a primitive byte, so it defaults
 * to 0 rather than null.
 */
package com.zw.common.domain.t808.f3;

import lombok.Data;

/**
 * 电量检测参数设置(0xF34F)
 */
@Data
public class ElectricitySet {

    private Integer coldStorageElectricity;

    private Integer dataSign;

    private Integer deviceElectricity;

    private Integer drivingElectricity;

    private byte[] keep1;

    private byte keep2;

    private byte[] keep3;
}
