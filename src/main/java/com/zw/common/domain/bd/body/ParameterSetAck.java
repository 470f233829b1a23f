package com.zw.common.domain.bd.body;

import com.zw.common.domain.bd.BdMsgBody;

import lombok.Data;

/**
 * 北斗天地参数设置应答(终端上报S6)
 */
@Data
public class ParameterSetAck implements BdMsgBody {

    /**
     * 用户编码(终端编号)
     */
    private String userCode;

    /**
     * 设置结果
     */
    private String result;

    /**
     * CRC校验结果: 0通过, 1失败
     */
    private int flag;
}
