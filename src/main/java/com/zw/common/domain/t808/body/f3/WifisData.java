/*
 * Serializable Lombok holder of one WiFi block: versions, battery and signal values, and a WiFiMsg
 * list.
 */
package com.zw.common.domain.t808.body.f3;

import com.zw.common.domain.t808.body.WiFiMsg;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * F3 WiFi定位数据(附加信息)
 */
@Data
public class WifisData implements Serializable {

    private int id;

    private int len;

    private Integer paramVersion;

    private String terminalVersion;

    /**
     * 电量
     */
    private Integer electricity;

    /**
     * 信号强度
     */
    private Integer csq;

    /**
     * WiFi个数
     */
    private Integer count;

    /**
     * count is set apart from this list and is not recomputed from its size.
     */
    private List<WiFiMsg> wiFiMsg;
}
