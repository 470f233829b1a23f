/*
 * Holds the terminal attribute reply: terminal type, manufacturer, model, device ID, ICCID,
 * hardware and firmware versions, and the GNSS and communication module attributes as raw
 * Integers.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 查询终端属性应答 0x0107
 */
@Data
public class AttrAck implements T808MsgBody {
    /** 终端类型 */
    private Integer type;
    private String manufacturerId;
    /** 终端型号 */
    private String deviceModel;
    /** 终端ID */
    private String deviceId;
    private String iccid;
    private String hardwareVersion;
    private String firmwareVersion;
    /** GNSS模块属性 */
    private Integer gnssAttr;
    /** 通信模块属性 */
    private Integer communicationAttr;
}
