/*
 * Holds the descriptor that travels next to a message payload: message ID and type, send type, a
 * unique ID, system time, topic, protocol type, and the monitored object and device the message
 * belongs to. Every field is a nullable wrapper or String with Lombok accessors. The class is
 * Serializable, so a descriptor can be written out together with its message.
 */
package com.zw.common.domain.message;

import lombok.Data;

import java.io.Serializable;

/**
 * 消息描述: 消息ID与所属监控对象、设备
 */
@Data
public class MsgDesc implements Serializable {

    /**
     * 消息ID
     */
    private Integer msgID;

    /**
     * 消息类型
     */
    private Integer messageType;

    /**
     * 发送类型, 见MessageSendTypeEnum
     */
    private Integer sendType;

    /**
     * 消息唯一标识
     */
    private String uuid;

    /**
     * 系统时间
     */
    private String sysTime;

    /**
     * 主题(设备编号)
     */
    private String topic;

    /**
     * 协议类别
     */
    private String type;

    /**
     * 终端手机号(SIM卡号)
     */
    private String mobile;

    private String monitorId;

    private String monitorName;

    /**
     * 监控对象类型 0车 1人 2物
     */
    private Integer monitorType;

    private String deviceId;

    private String deviceNumber;

    private String deviceType;

    /**
     * 车牌颜色
     */
    private String plateColor;

    /**
     * 809平台ID
     */
    private String t809PlatId;

    /**
     * 原始消息流水号(809)
     */
    private Integer sourceMsgSn;

    /**
     * 原始消息子业务类型标识(809)
     */
    private Integer sourceDataType;
}
