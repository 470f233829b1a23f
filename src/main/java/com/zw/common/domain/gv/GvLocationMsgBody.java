/*
 * Location fields kept as raw text. LocationInfoUtil.getGVLocation parses them: latitude and
 * longitude must be numeric, while empty optional fields fall back to defaults or to null.
 */
package com.zw.common.domain.gv;

import lombok.Data;

/**
 * 移为位置信息
 */
@Data
public class GvLocationMsgBody {

    private String uniqueID;

    /**
     * 纬度、经度(度)
     */
    private String latitude;

    private String longitude;

    private String originalLatitude;

    private String originalLongitude;

    /**
     * 海拔(米)
     */
    private String altitude;

    /**
     * 方向
     */
    private String direction;

    /**
     * 速度 km/h
     */
    private String speed;

    /**
     * Parsed with Long.parseLong, so when present it must be a decimal integer.
     */
    private String alarm;

    /**
     * 里程(km)
     */
    private String mileage;

    private String status;

    private String signalStrength;

    /**
     * 定位方式
     */
    private String locationType;

    private String vehicleId;

    /**
     * 定位时间 yyMMddHHmmss(本地时间)
     */
    private String uploadTime;

    /**
     * 终端时间(UTC，yyyyMMddHHmmss)
     */
    private String time;
}
