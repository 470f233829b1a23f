/*
 * Three optional text keys that each identify one terminal. Keys left unset stay null.
 */
package com.zw.common.domain;

import lombok.Data;

/**
 * 浏览器日志页的订阅：按终端号、手机号或车牌号
 */
@Data
public class SubscriptionMsg {
    private String deviceNumber;
    private String mobile;
    private String plateNumber;
}
