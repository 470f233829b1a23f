package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 设备维修上报 0x0712
 */
@Data
public class DeviceRepair implements T808MsgBody {
    /** 维修类型 */
    private Integer type;
    /** yyMMddHHmmss */
    private String time;
    /** 维修说明 */
    private String content;
}
