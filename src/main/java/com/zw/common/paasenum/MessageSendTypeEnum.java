/*
 * Maps two send modes to the integer codes 1 and 2, exposed through the public value field.
 */
package com.zw.common.paasenum;

/**
 * 消息发送类型
 */
public enum MessageSendTypeEnum {
    /**
     * 存储并发送主动安全
     */
    TO_ACTIVE_SAFETY(1),
    /**
     * 只发送主动安全, 不存储
     */
    TO_ACTIVE_SAFETY_NO_STORGE(2);

    /**
     * Callers read the code directly from this field, because the enum has no lookup from a code
     * back to its constant.
     */
    public final Integer value;

    MessageSendTypeEnum(Integer value) {
        this.value = value;
    }
}
