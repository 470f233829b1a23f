package com.zw.common.domain.t809.body.module;

import lombok.Data;

import java.io.Serializable;

/**
 * 远程录像下载控制应答 0x1B03
 */
@Data
public class DownLoadMsgControlAck implements Serializable {

    /**
     * 应答结果
     */
    private Integer result;
}
