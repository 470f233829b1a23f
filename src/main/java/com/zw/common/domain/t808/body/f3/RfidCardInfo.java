/*
 * Serializable Lombok holder of one card entry: a text number and four boxed business values.
 */
package com.zw.common.domain.t808.body.f3;

import lombok.Data;

import java.io.Serializable;

/**
 * RFID卡信息
 */
@Data
public class RfidCardInfo implements Serializable {
    private String number;
    private Integer business1;
    private Integer business2;
    private Integer business3;
    private Integer business4;
}
