/*
 * Pairs a raw byte-array payload with an Integer type, and Lombok supplies the accessors.
 */
package com.zw.common.domain.t808.f3;

import lombok.Data;

/**
 * 数据下行透传(0x8900)
 */
@Data
public class PenetrateDown13 {

    private byte[] data;

    private Integer type;
}
