package com.zw.common.domain.kks;

import lombok.Data;

/**
 * 康凯斯消息
 */
@Data
public class KksMsg {

    /**
     * 协议类型：6 有线，7 EV25
     */
    private Integer protocolType;

    /**
     * 协议号
     */
    private Integer msgId;

    /**
     * 信息序列号
     */
    private Integer msgSn;

    /**
     * 信息内容
     */
    private Object body;
}
