/*
 * Extends the base location record with vehicle status, the duration of the current driving or
 * stopped state, the target platform list, attached position info and a set of loosely typed
 * sensor and terminal payloads, all carried as one object. Lombok's @Data supplies the accessors.
 * Because callSuper is true, equality also compares the inherited fields, so two records that
 * differ only in parent values are not equal.
 */
package com.zw.common.domain.message;

import com.alibaba.fastjson.JSONArray;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * 推送存储(Kafka)与web的位置信息: 位置 + 附加信息 + 传感器数据 + 车辆状态
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class LocationStromInfo extends LocationInfo {

    /**
     * 车辆状态, 见RedisCacheUtil
     */
    private Integer vehicleStatus;

    /**
     * 行驶(停止)状态持续时长(毫秒)
     */
    private Long durationTime;

    /**
     * 接入的809平台
     */
    private List<?> t809PlatList;

    /**
     * 位置附加信息列表
     */
    private JSONArray gpsAttachInfoList;

    private Object lbsData;

    private Object wifisData;

    private Object temperatureSensor;

    private Object temphumiditySensor;

    private Object positiveNegative;

    private Object mileageSensor;

    private Object oilExpend;

    private Object oilMass;

    private Object workHourSensor;

    private Object liquidMass;

    private Object loadInfos;

    private Object tyreInfos;

    private Object terminalcheck;

    private Object electricityCheck;

    private Object hodometer;

    private Object simCrad;

    private Object vinData;

    private Object rfidList;

    private Object cirIoCheckData;

    private Object ioSignalData;

    private Object driveWarning;

    private Object unusualDriveWarning;
}
