package com.zw.common.domain.t809.body.module;

import lombok.Data;

import java.io.Serializable;

/**
 * 远程录像下载进度通知 0x1B04
 */
@Data
public class DownLoadMsgProgressInform implements Serializable {

    /**
     * 对应下载请求的流水号
     */
    private Integer sessionId;

    /**
     * 上传进度(百分比)
     */
    private Integer percent;
}
