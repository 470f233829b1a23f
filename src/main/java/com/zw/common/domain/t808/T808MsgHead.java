/*
 * Holds the header fields of a protocol message; the size and packaging counters start at 0
 * instead of null.
 */
package com.zw.common.domain.t808;

import lombok.Data;

import java.io.Serializable;

/**
 * 808消息头
 */
@Data
public class T808MsgHead implements Serializable, Cloneable {

    /**
     * 消息ID
     */
    private Integer msgID;

    /**
     * 消息体长度
     */
    private Integer bodySize = 0;

    /**
     * 终端手机号(SIM卡号)
     */
    private String mobile;

    /**
     * 消息流水号
     */
    private Integer msgSN;

    /**
     * 分包总数, 0表示不分包
     */
    private Integer packageSum = 0;

    /**
     * 包序号, 从1开始
     */
    private Integer packageNO = 0;

    /**
     * 设备类型(协议类型)
     */
    private String deviceType;

    /**
     * A shallow copy is enough here: every field is an Integer or a String, both immutable, so
     * setters on the copy never change the original.
     */
    @Override
    public T808MsgHead clone() {
        try {
            return (T808MsgHead) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
