/*
 * Holds one base-station sample: cell identifiers, signal and radio values, and the collection
 * time.
 */
package com.zw.common.domain.t808.body;

import lombok.Data;

import java.io.Serializable;

/**
 * 基站信息
 */
@Data
public class LbsMsg implements Serializable {

    /**
     * 移动国家码
     */
    private Integer MCC;

    /**
     * 移动网络码
     */
    private Integer MNC;

    /**
     * 位置区码
     */
    private Integer LAC;

    /**
     * 小区ID
     */
    private Integer CI;

    /**
     * 信号强度
     */
    private Integer RSSI;

    private Integer channelNum;

    private Integer stationNum;

    private Integer dbm;

    private Integer c1;

    private Integer c2;

    private Integer power;

    private Integer minLevel;

    private Integer tch;

    private Integer ta;

    private Integer rxqsub;

    private Integer rxqfull;

    /**
     * 采集时间
     */
    private String time;

    /**
     * 基站请求参数格式: MCC,MNC,LAC,CI,信号强度
     */
    @Override
    public String toString() {
        // Replaces Lombok's toString with a plain comma-separated list. For example, MCC 460, MNC
        // 0, LAC 4173, CI 12345 and RSSI -70 give "460,0,4173,12345,-70", and an unset field
        // prints as "null".
        return MCC + "," + MNC + "," + LAC + "," + CI + "," + RSSI;
    }
}
