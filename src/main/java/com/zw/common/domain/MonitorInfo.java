/*
 * Flat, serializable record of one monitored object joined with its bound device, SIM card,
 * organization and assignment data. Fields cover vehicles, people and things, so many of them
 * apply to only one monitorType. LocationInfoUtil copies the identity and grouping fields into
 * every LocationInfo it builds.
 */
package com.zw.common.domain;

import lombok.Data;

import java.io.Serializable;

/**
 * 监控对象(车、人、物)与其绑定的终端、SIM卡信息; 属性名即VehicleDaoImpl查询的列标签
 */
@Data
public class MonitorInfo implements Serializable {

    private String monitorId;

    /**
     * 监控对象名称(车牌号、人员编号、物品编号)
     */
    private String monitorName;

    /**
     * 监控对象类型 0车 1人 2物
     */
    private Integer monitorType;

    /**
     * The assignment and group ids and names below are copied unchanged into LocationInfo by
     * LocationInfoUtil.getLocation.
     */
    private String assignmentName;

    private String assignmentId;

    /**
     * 所属组织ID, 多个以逗号分隔
     */
    private String groupId;

    private String groupName;

    private String deviceId;

    private String deviceNumber;

    /**
     * The non-808 converters in LocationInfoUtil use this value as the location's protocolType.
     */
    private String deviceType;

    private String authCode;

    private String installCompany;

    /**
     * 安装时间(秒)
     */
    private Long installTime;

    private String contacts;

    private String telephone;

    private String terminalManufacturer;

    private String terminalType;

    private String complianceRequirements;

    private String fakeIp;

    private String simcardNumber;

    private String vehicleNumber;

    /**
     * 从业人员ID, 多个以逗号分隔
     */
    private String cardNumber;

    private String professionalName;

    private String vehicleType;

    private String fuelType;

    /**
     * Kept as text. It is copied unchanged into LocationInfo.plateColor, which is also text, while
     * AbstractDevice stores plate color as an Integer.
     */
    private String plateColor;

    /**
     * 运输行业编码
     */
    private String transType;

    /**
     * 车辆类型编码
     */
    private String vechicleType;

    private String lineNo;

    private Integer provinceId;

    private Integer cityId;

    private String vehicleVin;

    private String manufacturerId;

    private String deviceModelNumber;

    private String externalVehicleId;

    private String companyId;

    private String subCompanyId;

    /**
     * 人员
     */
    private String identity;

    private String audioCode;

    /**
     * 物品
     */
    private String label;

    private String model;

    private String material;

    private String weight;

    private String spec;

    private String productDate;

    private String thingType;

    private Integer flag;
}
