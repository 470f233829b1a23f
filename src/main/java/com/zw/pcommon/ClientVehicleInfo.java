package com.zw.pcommon;

import lombok.Data;

import java.util.Date;

/**
 * 监控对象最新状态(Redis <monitorId>-vehiclestatus)
 */
@Data
public class ClientVehicleInfo {

    /**
     * 监控对象ID
     */
    private String vehicleId;

    /**
     * 状态: 2未定位 4停止 5报警 9紧急报警 10行驶 11心跳(未定位)
     */
    private Integer vehicleStatus;

    private String speed;

    /**
     * 监控对象名称
     */
    private String brand;

    private Integer monitorType;

    private Date latestGpsDate;

    /**
     * 最后更新时间(毫秒)
     */
    private Long lastMonitorTime;

    /**
     * 协议类型
     */
    private String deviceType;
}
