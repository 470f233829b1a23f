package com.zw.common.domain.db;

import lombok.Data;

/**
 * WIFI热点信息(WIFI定位请求的一个热点)
 */
@Data
public class WifiInfo {
    /** 热点MAC地址 */
    private String mac;
    /** 信号强度 */
    private Integer rssi;
}
