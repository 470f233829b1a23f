package com.zw.common.domain.bsj;

import lombok.Data;

import java.io.Serializable;

/**
 * 博实结消息: 0x29 0x29 + 主信令 + 长度(2) + 伪IP(4) + 数据 + 校验码 + 0x0D
 */
@Data
public class BsjMessage implements Serializable {

    /**
     * 主信令
     */
    private int msgID;

    /**
     * 子信令
     */
    private Integer subSignallingId = 0;

    /**
     * 伪IP, 如 "10.20.30.40"
     */
    private String simIp;

    /**
     * 由伪IP还原的SIM卡号
     */
    private String tempSimNum;

    /**
     * 校验码(0x29起至数据末尾的异或)
     */
    private Integer msgCheck;

    /**
     * 解析后的数据(位置为GpsInfo, 应答为JSONObject)
     */
    private Object msgBody;

    /**
     * 原始数据(伪IP之后、校验码之前)
     */
    private byte[] data;
}
