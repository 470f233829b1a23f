package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 终端鉴权 0x0102
 */
@Data
public class Auth implements T808MsgBody {
    /** 鉴权码 */
    private String authCode;
    /** 终端IMEI(2019) */
    private String imei;
    /** 软件版本号(2019) */
    private String softwareVersion;
}
