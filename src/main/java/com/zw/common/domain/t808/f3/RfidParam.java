/*
 * Holds RFID settings as nullable Integers, among them four business slots and a buzzerOnSign
 * value. It also holds keep1 and keep2 as byte-array reserves, which the Lombok equals compares by
 * content.
 */
package com.zw.common.domain.t808.f3;

import lombok.Data;

/**
 * RFID参数设置(0xF31D-0xF31F)
 */
@Data
public class RfidParam {

    private Integer automaticUploadTime;

    private Integer business1;

    private Integer business2;

    private Integer business3;

    private Integer business4;

    private Integer buzzerOnSign;

    private Integer compensatingEnable;

    private Integer compensationFactorB;

    private Integer compensationFactorK;

    private byte[] keep1;

    private byte[] keep2;

    private Integer power;

    private Integer smoothing;

    private Integer tagFilteringTime;
}
