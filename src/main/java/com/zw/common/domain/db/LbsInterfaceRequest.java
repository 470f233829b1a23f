package com.zw.common.domain.db;

import lombok.Data;

/**
 * 基站/WIFI定位接口请求参数
 */
@Data
public class LbsInterfaceRequest {
    /** 接口key */
    private String key;
    /** 接入方式 0:移动网络 1:WIFI */
    private int accessWay;
    /** 终端IMEI */
    private String imei;
    /** 是否CDMA 0:否 1:是 */
    private int isCdma;
    /** 无线网络类型 */
    private String wirelessType = "GSM";
    /** 接入基站 mcc,mnc,lac,cellid,signal */
    private String accessInfo;
    /** 周边基站 多个以|分隔 */
    private String vicinityInfo;
    /** WIFI热点 mac,signal,ssid 多个以|分隔 */
    private String macs;
    /** 返回格式 */
    private String formatType = "json";
}
