package com.zw.common.domain.bd.body;

import com.zw.common.domain.bd.BdMsgBody;

import lombok.Data;

/**
 * 北斗天地参数设置(平台下发T6)
 */
@Data
public class ParameterSet implements BdMsgBody {

    /**
     * 用户编码(终端编号)
     */
    private String userCode;

    /**
     * 参数内容, 多个以逗号分隔
     */
    private String params;
}
