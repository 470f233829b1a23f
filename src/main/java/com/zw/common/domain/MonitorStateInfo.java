/*
 * Pairs a message descriptor with an untyped payload for a monitor state push.
 */
package com.zw.common.domain;

import com.zw.common.domain.message.MsgDesc;
import lombok.Data;

/**
 * 监控对象状态推送消息
 */
@Data
public class MonitorStateInfo {

    private MsgDesc desc;

    private Object data;
}
