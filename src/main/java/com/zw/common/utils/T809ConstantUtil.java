/*
 * Recognises 2019-version 809 protocol type codes.
 */
package com.zw.common.utils;

/**
 * 809协议常量
 */
public final class T809ConstantUtil {

    private T809ConstantUtil() {
    }

    /**
     * 是否2019版809协议类型(100、1011、1091)
     */
    public static boolean get2019ProtocolType(Integer type) {
        // Null is treated as not 2019 rather than being auto-unboxed into a NullPointerException
        // by the switch.
        if (type == null) {
            return false;
        }
        switch (type) {
            case 100:
            case 1011:
            case 1091:
                return true;
            default:
                return false;
        }
    }
}
