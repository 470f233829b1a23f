/*
 * Base state for one connected terminal: its Netty channel, its identity and monitor-binding
 * fields, and a downlink serial counter kept per device. Lombok getters and setters cover every
 * field except the counter, which is read only through getMsgSn.
 */
package com.zw.common.domain.device;

import io.netty.channel.Channel;
import lombok.Getter;
import lombok.Setter;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 接入设备的公共信息: 链路、终端、SIM卡与监控对象
 */
@Getter
@Setter
public abstract class AbstractDevice {

    /**
     * 设备链路
     */
    private Channel channel;

    /**
     * 设备标识(缓存键: SIM卡号、终端号或伪IP)
     */
    private String identification;

    /**
     * 链路远端地址
     */
    private String address;

    private String deviceId;

    private String deviceNumber;

    /**
     * 设备类型(协议类型)
     */
    private String deviceType;

    private String simcardNumber;

    private String fakeIp;

    private String manufacturerId;

    private String deviceModelNumber;

    private String monitorId;

    private String monitorName;

    /**
     * 监控对象类型 0车 1人 2物
     */
    private Integer monitorType;

    private Integer plateColor;

    private Integer provinceId;

    private Integer cityId;

    /**
     * 最后一次上传数据的时间(秒)
     */
    private Long lastTime;

    /**
     * 是否宇通平台的设备
     */
    private boolean checkYuTong;

    /**
     * 下行消息流水号
     */
    @Getter(lombok.AccessLevel.NONE)
    private final AtomicInteger msgSnCounter = new AtomicInteger();

    /**
     * 链路可用时写出消息
     */
    public void writeAndFlush(Object msg) {
        // When the channel is null or no longer active, the message is dropped silently and the
        // caller gets no signal.
        if (channel != null && channel.isActive()) {
            channel.writeAndFlush(msg);
        }
    }

    /**
     * 下一个下行流水号, 0~65535循环
     */
    public int getMsgSn() {
        // getAndIncrement wraps from Integer.MAX_VALUE to a negative value, but masking with
        // 0xFFFF keeps the sequence continuous in 0..65535. After 65535 comes 0, and MAX_VALUE
        // masks to 65535 while the following MIN_VALUE masks to 0.
        return msgSnCounter.getAndIncrement() & 0xFFFF;
    }
}
