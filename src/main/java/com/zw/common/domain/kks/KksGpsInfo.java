/*
 * Decoded KKS position. LocationInfoUtil.getKksLocation reads time, coordinates, speed, direction,
 * status, location type, signal and attachments. It does not read satellites, alarm, ACC, mileage,
 * IMEI or the cell fields. Coordinates are millionths of a degree, so 22543096 becomes 22.543096,
 * and a null coordinate becomes 0.
 */
package com.zw.common.domain.kks;

import com.alibaba.fastjson.JSONArray;

import lombok.Data;

/**
 * 康凯斯定位信息(0x12/0x22，及LBS转换后的定位)
 */
@Data
public class KksGpsInfo {

    /**
     * 定位时间 yyMMddHHmmss
     */
    private String time;

    /**
     * 卫星数
     */
    private Integer satellites;

    /**
     * 纬度(度*10^6，南纬为负)
     */
    private Long latitude;

    /**
     * 经度(度*10^6，西经为负)
     */
    private Long longitude;

    /**
     * 速度 km/h
     */
    private Integer speed;

    /**
     * 航向
     */
    private Integer direction;

    /**
     * 状态(808定义：bit0 ACC，bit1 定位)
     */
    private Integer status;

    /**
     * 报警
     */
    private Integer alarm;

    /**
     * ACC 0关 1开
     */
    private Integer acc;

    /**
     * 里程(米)
     */
    private Long mileage;

    /**
     * 定位方式
     */
    private Integer locationType;

    /**
     * 信号强度
     */
    private Integer signalStrength;

    private String imei;

    /**
     * 基站：MCC、MNC、LAC、小区编号
     */
    private Integer mcc;

    private Integer mnc;

    private Integer lac;

    private Integer cellId;

    /**
     * 附加信息
     */
    private JSONArray gpsAttachInfoList;
}
