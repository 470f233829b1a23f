package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 信息点播/取消 0x0303
 */
@Data
public class InfoManager implements T808MsgBody {
    /** 信息类型 */
    private Integer type;
    /** 0取消 1点播 */
    private Integer sign;
}
