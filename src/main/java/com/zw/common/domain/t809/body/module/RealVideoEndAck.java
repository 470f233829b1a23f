package com.zw.common.domain.t809.body.module;

import lombok.Data;

import java.io.Serializable;

/**
 * 实时音视频停止应答 0x1802
 */
@Data
public class RealVideoEndAck implements Serializable {

    /**
     * 应答结果
     */
    private Integer result;
}
