package com.zw.common.domain.t809.body.module;

import lombok.Data;

import java.io.Serializable;

/**
 * 远程录像下载请求应答 0x1B01
 */
@Data
public class DownLoadMsgStartUpAck implements Serializable {

    /**
     * 应答结果
     */
    private Integer result;

    /**
     * 对应下载请求的流水号
     */
    private Integer sessionId;
}
