/*
 * Holds an identity query reply: the answered serial number, a count and the face IDs as strings.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

import java.util.List;

/**
 * 身份信息查询应答 0x0E12
 */
@Data
public class IdentityFindAck implements T808MsgBody {
    private Integer msgSnAck;
    private Integer sum;
    private List<String> faceIds;
}
