/*
 * Holds shared protocol constants (location-type codes and the GBK charset for 808 strings) and
 * the helpers used when a connection fails. The Channel overload logs through the String overload,
 * using the channel's text form as the address, and then closes the channel itself. Callers that
 * close the link on their own should use the String overload.
 */
package com.zw.common.utils;

import io.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.charset.Charset;

/**
 * 公共常量
 */
public class ConstantUtil {

    private static final Logger log = LoggerFactory.getLogger(ConstantUtil.class);

    /**
     * 定位方式: 卫星定位
     */
    public static final Integer LOCATION_TYPE_GPS = 0;

    /**
     * 定位方式: 基站定位
     */
    public static final Integer LOCATION_TYPE_LBS = 1;

    /**
     * 定位方式: 基站+WiFi定位
     */
    public static final Integer LOCATION_TYPE_LBS_WIFI = 2;

    /**
     * 808协议字符串编码
     */
    public static final Charset T808_STRING_CODE = Charset.forName("GBK");

    /**
     * 链路异常日志(由调用方关闭链路)
     */
    public static void linkErrorColse(String title, String address, Throwable cause) {
        // The cause is passed twice. Its message fills the last placeholder, and as the trailing
        // argument SLF4J treats it as the throwable and prints its stack trace. A null cause logs
        // "null" with no trace.
        log.error("[{}]{}链路异常:{}", title, address, cause == null ? null : cause.getMessage(), cause);
    }

    /**
     * 链路异常: 记录日志并关闭链路
     */
    public static void linkErrorColse(String title, Channel channel, Throwable cause) {
        linkErrorColse(title, String.valueOf(channel), cause);
        if (channel != null) {
            channel.close();
        }
    }
}
