package com.zw.common.domain.kks;

import lombok.Data;

/**
 * 康凯斯登录信息(0x01)
 */
@Data
public class KksLogin {

    /**
     * 终端ID(IMEI)
     */
    private String deviceNumber;

    /**
     * 类型识别码(扩展登录包才有)
     */
    private Integer identification;

    /**
     * 时区语言(扩展登录包才有)
     */
    private Integer timeZone;
}
