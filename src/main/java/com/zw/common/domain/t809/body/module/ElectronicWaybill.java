package com.zw.common.domain.t809.body.module;

import lombok.Data;

/**
 * 电子运单 0x120D
 */
@Data
public class ElectronicWaybill implements MainModule {

    /**
     * 运单数据长度
     */
    private Integer ewaybillLength;

    /**
     * 运单数据
     */
    private String ewaybillInfo;
}
