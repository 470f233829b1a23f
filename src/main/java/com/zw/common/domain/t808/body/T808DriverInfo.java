package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 驾驶员身份信息采集上报 0x0702
 */
@Data
public class T808DriverInfo implements T808MsgBody {
    /** 1插卡 2拔卡(2013起) */
    private Integer state;
    /** 插拔卡时间 yyMMddHHmmss */
    private String time;
    /** IC卡读取结果 */
    private Integer icResult;
    private String driverName;
    /** 驾驶员身份证编码 */
    private String driverIdentity;
    /** 从业资格证编码 */
    private String certificationID;
    /** 发证机构名称 */
    private String CAName;
    /** 证件有效期 yyyyMMdd */
    private String expiryDate;
}
