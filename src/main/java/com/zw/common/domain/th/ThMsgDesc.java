/*
 * Descriptive metadata for a message: id, device id, system time, topic, type and uuid, all kept
 * as received.
 */
package com.zw.common.domain.th;

import lombok.Data;

/**
 * 天禾消息描述
 */
@Data
public class ThMsgDesc {

    private int msgID;

    private String deviceId;

    private String sysTime;

    private String topic;

    private String type;

    private String uuid;
}
