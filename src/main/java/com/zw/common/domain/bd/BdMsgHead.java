package com.zw.common.domain.bd;

import lombok.Data;

import java.io.Serializable;

/**
 * 北斗天地消息头
 */
@Data
public class BdMsgHead implements Serializable {

    /**
     * 消息ID: 0xB0心跳 0xB3定位 0xB4报警 0xB5补传 0xB6参数设置 0xB7定位 0xB0B参数设置应答
     */
    private Integer msgID;

    /**
     * CRC校验结果: 0通过, 1失败
     */
    private Integer crcFlag;

    /**
     * 用户编码(终端编号), 用于注册
     */
    private String topic;
}
