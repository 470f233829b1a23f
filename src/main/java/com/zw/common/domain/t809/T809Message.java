package com.zw.common.domain.t809;

import lombok.Data;

import java.io.Serializable;

/**
 * 809消息: 消息头 + 消息体
 */
@Data
public class T809Message implements Serializable {

    /**
     * 消息头
     */
    private T809MsgHead msgHead;

    /**
     * 消息体(MainVehicleInfo、BranchVehicleInfo, 或从JSON解析出的JSONObject)
     */
    private Object msgBody;
}
