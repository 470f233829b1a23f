/*
 * Lombok holder of a typed raw byte payload; the getter returns the stored array.
 */
package com.zw.common.domain.t808.body.version11;

import lombok.Data;

/**
 * 数据下行透传(0x8900)
 */
@Data
public class PenetrateDown11 {

    private byte[] data;

    private Integer type;
}
