/*
 * Lombok holder wrapping one boxed eventId as a T808MsgBody.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 事件报告 0x0301
 */
@Data
public class Report implements T808MsgBody {
    private Integer eventId;
}
