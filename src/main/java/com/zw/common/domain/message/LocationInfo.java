/*
 * Location record shared by all protocols, filled by each converter in LocationInfoUtil. Monitor
 * and grouping fields come from MonitorInfo; position, alarm and status values come from the
 * protocol. Coordinates are signed decimal degrees. Status follows the 808 bit meanings, and the
 * converters that derive it set 2 (bit 1) for a valid fix.
 */
package com.zw.common.domain.message;

import lombok.Data;

import java.io.Serializable;

/**
 * 各协议统一的位置信息: 监控对象 + 定位数据
 */
@Data
public class LocationInfo implements Serializable {

    private String monitorId;

    private String monitorName;

    /**
     * 监控对象类型 0车 1人 2物
     */
    private Integer monitorType;

    private String deviceId;

    private String deviceNumber;

    private String simcardNumber;

    /**
     * Text, copied from MonitorInfo.plateColor.
     */
    private String plateColor;

    private String groupId;

    private String groupName;

    private String assignmentId;

    private String assignmentName;

    /**
     * 协议类型
     */
    private String protocolType;

    /**
     * 消息流水号
     */
    private Integer swiftNumber;

    /**
     * 经纬度(纠偏后)
     */
    private Double longitude;

    private Double latitude;

    /**
     * 原始经纬度
     */
    private Double originalLongitude;

    private Double originalLatitude;

    private Integer altitude;

    private Integer direction;

    /**
     * 速度(km/h)
     */
    private Double gpsSpeed;

    /**
     * Non-808 converters set 0 here, except the GV converter, which parses the alarm text it
     * receives.
     */
    private Long alarm;

    /**
     * BSJ and KKS copy their 808-style status bits. TH, GV and BD produce only 2 or 0.
     */
    private Long status;

    /**
     * 定位时间 yyMMddHHmmss
     */
    private String gpsTime;

    /**
     * 上传时间 yyMMddHHmmss
     */
    private String uploadTime;

    /**
     * 定位方式, 见ConstantUtil.LOCATION_TYPE_*
     */
    private Integer locationType;

    private Integer signalType;

    private Integer signalStrength;

    /**
     * 补报标识 1补报
     */
    private int reissue;

    /**
     * 主动安全数据标识 1是
     */
    private int safety;

    /**
     * 809转发数据校验结果 1无效
     */
    private Integer invalid;

    /**
     * 推送的全部报警类型, 逗号分隔
     */
    private String allPushAlarmSet;
}
