package com.zw.common.domain.th.body;

import lombok.Data;

/**
 * 天禾位置数据
 */
@Data
public class ThLocation {

    /**
     * 终端ID
     */
    private String imei;

    private String topic;

    /**
     * 定位时间 yyMMddHHmmss
     */
    private String time;

    /**
     * 接收时间 yyMMddHHmmss
     */
    private String uploadTime;

    /**
     * 纬度(度，南纬为负)
     */
    private Double latitude;

    /**
     * 经度(度，西经为负)
     */
    private Double longitude;

    /**
     * GPS是否有效
     */
    private boolean valid;

    /**
     * 速度 km/h
     */
    private Double speed;

    /**
     * 方向
     */
    private Integer direction;

    /**
     * 电量
     */
    private Integer battery;

    /**
     * 车辆状态(4字节)
     */
    private Long status;
}
