/*
 * Carries the answered serial number and the chosen answer ID of a question reply.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 提问应答 0x0302
 */
@Data
public class Answer implements T808MsgBody {
    /** 应答流水号 */
    private Integer msgSNACK;
    private Integer answerId;
}
