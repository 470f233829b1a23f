/*
 * One log line for browsers, tagged with the terminal number it belongs to.
 */
package com.zw.common.domain;

import lombok.Data;

/**
 * 推送到浏览器日志页的一条报文
 */
@Data
public class WebSocketMsg {
    /** 终端号，浏览器按此订阅 */
    private String deviceNumber;
    private String msg;
}
