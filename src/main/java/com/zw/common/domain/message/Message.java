package com.zw.common.domain.message;

import lombok.Data;

import java.io.Serializable;

/**
 * 平台间消息: 描述 + 数据
 */
@Data
public class Message implements Serializable {

    /**
     * 消息描述
     */
    private MsgDesc desc;

    /**
     * 消息数据(T808Message、T809Message、JSONObject等)
     */
    private Object data;
}
