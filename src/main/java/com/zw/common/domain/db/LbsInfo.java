package com.zw.common.domain.db;

import lombok.Data;

/**
 * 基站信息(LBS定位请求的一个基站)
 */
@Data
public class LbsInfo {
    /** 移动国家码 MCC */
    private Integer countryCode;
    /** 移动网络码 MNC */
    private Integer mnc;
    /** 位置区码 LAC */
    private Integer areaCode;
    /** 基站小区号 CI */
    private Integer cellId;
    /** 信号强度 */
    private int signalStrength;
}
