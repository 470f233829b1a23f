package com.zw.common.domain.aso;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/**
 * 艾赛欧数据上行透传(0x0900): 终端对平台下发指令的应答
 */
@Data
public class PenetrateUpAso implements T808MsgBody {

    /**
     * 透传消息类型
     */
    private Integer type;

    /**
     * 应答的指令ID, 如 0x021A 远程锁车
     */
    private Integer answerIDACK;

    /**
     * 应答的下发流水号
     */
    private Integer ackMSN;

    /**
     * 结果: 0成功
     */
    private Integer result;
}
