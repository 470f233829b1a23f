/*
 * Serializable Lombok holder for one hotspot: a MAC string and a boxed signal value.
 */
package com.zw.common.domain.t808.body;

import lombok.Data;

import java.io.Serializable;

/**
 * WiFi热点
 */
@Data
public class WiFiMsg implements Serializable {

    private String mac;

    /**
     * 信号强度
     */
    private Integer rssi;
}
