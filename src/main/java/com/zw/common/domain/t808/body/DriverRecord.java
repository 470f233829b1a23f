/*
 * Holds a recorder data packet: command word, length, tag, a reserved value, and the packet body
 * as a fastjson JSONObject.
 */
package com.zw.common.domain.t808.body;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

/**
 * 行驶记录仪数据包(GB/T 19056)
 */
@Data
public class DriverRecord {

    private Integer CW;

    private JSONObject data;

    private Integer keep;

    private Integer len;

    private Integer tag;
}
