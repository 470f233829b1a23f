/*
 * Carries the answered serial number and a result code for the reply to an alarm attachment
 * request.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 报警附件信息上传请求应答 0x1502
 */
@Data
public class AlarmFileRsp implements T808MsgBody {
    private Integer msgSNACK;
    private Integer result;
}
