package com.zw.common.utils;

/**
 * 常量项
 */
public class ItemConstant {

    /**
     * 未知设备计数查询的列别名
     */
    public static final String CHECK_SAVE_COUNT_DEVICE = "countDevice";

    /**
     * 监控对象查询条件: 按终端号
     */
    public static final int QUERY_MONITOR_INFO_BY_DEVICE_NUMBER = 1;

    /**
     * 监控对象查询条件: 按SIM卡号
     */
    public static final int QUERY_MONITOR_INFO_BY_SIM_NUMBER = 2;

    /**
     * 监控对象查询条件: 按伪IP
     */
    public static final int QUERY_MONITOR_INFO_BY_FAKE_IP = 3;

    /**
     * 推送给所有web客户端的消息前缀(不按订阅)
     */
    public static final String WEB_SUBSCRIBE_PUSH_ALL = "all_";
}
