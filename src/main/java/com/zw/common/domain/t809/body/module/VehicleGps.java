/*
 * Holds one vehicle position for platform messages. The time is stored both as separate parts and
 * as a formatted string, along with coordinates, two speeds, mileage, heading, altitude, state and
 * alarm words. The raw position bytes and their length are kept too.
 */
package com.zw.common.domain.t809.body.module;

import lombok.Data;

import java.io.Serializable;

/**
 * 809车辆定位信息
 */
@Data
public class VehicleGps implements Serializable {

    /**
     * 是否加密: 0未加密
     */
    private Integer excrypt;

    /**
     * Individual date and time parts, kept alongside the formatted GPSTime string, which does not
     * derive from them.
     */
    private Integer year;

    private Integer month;

    private Integer day;

    private Integer hour;

    private Integer minute;

    private Integer second;

    /**
     * 定位时间(年-月-日 时:分:秒)
     */
    private String GPSTime;

    /**
     * 纬度(百万分之一度)
     */
    private Double lat;

    /**
     * 经度(百万分之一度)
     */
    private Double lon;

    /**
     * 速度
     */
    private Integer vec1;

    /**
     * 行驶记录速度
     */
    private Integer vec2;

    /**
     * 行驶里程
     */
    private Long vec3;

    /**
     * 方向
     */
    private Integer direction;

    /**
     * 海拔
     */
    private Integer altitude;

    /**
     * 车辆状态
     */
    private Long state;

    /**
     * 报警状态
     */
    private Long alarm1;

    private Long alarm2;

    private Long alarm3;

    /**
     * 原始定位数据长度
     */
    private Integer dataLength;

    /**
     * 原始定位数据
     */
    private byte[] gnssData;
}
