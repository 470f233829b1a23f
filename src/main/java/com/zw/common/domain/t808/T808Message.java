/*
 * Pairs a protocol header with a body of any type, and lets a message be copied with a header of
 * its own.
 */
package com.zw.common.domain.t808;

import lombok.Data;

import java.io.Serializable;

/**
 * 808消息: 消息头 + 消息体
 */
@Data
public class T808Message implements Serializable, Cloneable {

    /**
     * 消息头
     */
    private T808MsgHead msgHead;

    /**
     * 消息体(各消息的实体, 或从JSON解析出的JSONObject)
     */
    private Object msgBody;

    /**
     * 复制消息, 消息头单独复制, 消息体共用
     */
    @Override
    public T808Message clone() {
        try {
            // super.clone() makes a field-by-field copy, so at this point msgHead and msgBody
            // still point at the original's objects.
            T808Message message = (T808Message) super.clone();
            if (msgHead != null) {
                message.setMsgHead(msgHead.clone());
            }
            return message;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
