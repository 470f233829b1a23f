/*
 * Lombok holder of a registration reply as a T808MsgBody; authCode stays null unless a caller sets
 * it.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 终端注册应答(0x8100)
 */
@Data
public class RegisterAck implements T808MsgBody {

    private String authCode;

    private Integer msgSNACK;

    private Integer regRet;
}
