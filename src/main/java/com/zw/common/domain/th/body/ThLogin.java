/*
 * Registration payload carrying only the device's imei string.
 */
package com.zw.common.domain.th.body;

import lombok.Data;

/**
 * 天禾注册包
 */
@Data
public class ThLogin {

    private String imei;
}
