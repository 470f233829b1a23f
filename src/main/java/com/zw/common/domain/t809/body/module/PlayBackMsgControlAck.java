package com.zw.common.domain.t809.body.module;

import lombok.Data;

import java.io.Serializable;

/**
 * 远程录像回放控制应答 0x1A02
 */
@Data
public class PlayBackMsgControlAck implements Serializable {

    /**
     * 应答结果
     */
    private Integer result;
}
