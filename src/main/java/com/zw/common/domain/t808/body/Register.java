/*
 * Lombok holder of a terminal registration as a T808MsgBody; plateColor governs how plateLicense
 * is read, a link no code here enforces.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 终端注册 0x0100
 */
@Data
public class Register implements T808MsgBody {
    private Integer provinceId;
    private Integer cityId;
    /** 制造商ID */
    private String venderName;
    /** 终端型号 */
    private String deviceType;
    /** 终端ID */
    private String deviceImei;
    private Integer plateColor;
    /** 车牌号(颜色为0时为VIN) */
    private String plateLicense;
}
