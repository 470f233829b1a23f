package com.zw.common.domain.th;

import lombok.Data;

/**
 * 天禾消息头
 */
@Data
public class ThMsgHead {

    /**
     * 消息标识
     */
    private String head;
}
