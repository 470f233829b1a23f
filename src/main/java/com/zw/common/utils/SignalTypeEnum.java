/*
 * Enumerates the network-type codes 0 to 4 reported in location data.
 */
package com.zw.common.utils;

/**
 * 终端通信网络类型（位置信息中的 signalType）
 */
public enum SignalTypeEnum {
    /** G网（GSM） */
    signalGps(0),
    /** C网（CDMA） */
    signalCdma(1),
    signal3G(2),
    signal4G(3),
    signal5G(4);

    /**
     * Stored as Integer, so SignalStrengthUtil compares it with equals rather than ==.
     */
    private final Integer value;

    SignalTypeEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
