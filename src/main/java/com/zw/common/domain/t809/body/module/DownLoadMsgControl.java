package com.zw.common.domain.t809.body.module;

import lombok.Data;

import java.io.Serializable;

/**
 * 远程录像下载控制请求 0x9B03
 */
@Data
public class DownLoadMsgControl implements Serializable {

    /**
     * 对应下载请求的流水号
     */
    private Integer sessionId;

    /**
     * 控制类型: 0暂停 1继续 2取消
     */
    private Integer type;
}
