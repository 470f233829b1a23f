/*
 * Envelope for one message: a head, a description, a numeric id, a serial number and an untyped
 * body.
 */
package com.zw.common.domain.th;

import lombok.Data;

/**
 * 天禾消息
 */
@Data
public class ThMsg {

    private ThMsgHead head;

    private ThMsgDesc desc;

    /**
     * 消息ID：12289 注册，12384 位置
     */
    private int msgID;

    /**
     * 流水号(终端不上传，为0)
     */
    private int msgSN;

    private Object body;
}
