/*
 * Serializable pair of header and body. Callers must check the body's runtime type before casting
 * it.
 */
package com.zw.common.domain.bd;

import lombok.Data;

import java.io.Serializable;

/**
 * 北斗天地消息: 消息头 + 消息体
 */
@Data
public class BdMessage implements Serializable {

    private BdMsgHead msgHead;

    /**
     * 消息体(BdMsgBody实体, 或从JSON解析出的JSONObject)
     */
    private Object msgBody;
}
