/*
 * Serializable Lombok holder of one terminal self-check block: header, alarm and validity flags, a
 * Long air pressure, several Double readings, and raw keep bytes compared by content in equals.
 */
package com.zw.common.domain.t808.body.f3;

import lombok.Data;

import java.io.Serializable;

/**
 * 终端检测
 */
@Data
public class Terminalcheck implements Serializable {
    private Integer id;
    private Integer len;
    private Integer unusual;
    private Integer content;
    private Integer alarmSign;
    private Long airPressure;
    private Integer voltageValid;
    private Integer accValid;
    private Integer state;
    private Double locationPrecision;
    private Double vh;
    private Double vl;
    private Double startValue;
    private Double stopValue;
    private byte[] keep;
}
