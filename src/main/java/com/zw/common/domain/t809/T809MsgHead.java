package com.zw.common.domain.t809;

import lombok.Data;

import java.io.Serializable;

/**
 * 809消息头
 */
@Data
public class T809MsgHead implements Serializable {

    /**
     * 业务数据类型(主消息ID, 如0x1200)
     */
    private Integer msgID;

    /**
     * 报文序列号
     */
    private Integer msgSn;

    /**
     * 下级平台接入码(为空时由809网关按平台配置填写)
     */
    private Integer msgGnssCenterId;
}
