/*
 * Five nullable fields implementing T808MsgBody; nothing here checks index against count.
 */
package com.zw.common.domain.t808.body.vesionsafety;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 身份识别校验应答 0x0E11
 */
@Data
public class IdentityAck implements T808MsgBody {
    private Integer msgSnAck;
    private Integer result;
    private Integer count;
    private Integer index;
    private String faceId;
}
