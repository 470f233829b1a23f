package com.zw.common.domain.t808.body.version19.heilongjiang;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 平台查岗(下发)及应答 0x0710
 */
@Data
public class PlatformInspection implements T808MsgBody {
    /** 查岗ID(应答时为应答流水号) */
    private Integer id;
    /** 查岗问题或应答内容 */
    private String content;
}
