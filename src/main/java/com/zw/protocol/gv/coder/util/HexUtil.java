/*
 * Converts hexadecimal text to an int.
 */
package com.zw.protocol.gv.coder.util;

/**
 * 十六进制转换
 */
public class HexUtil {

    /**
     * 十六进制字符串转整数
     */
    public static int HexToInt(String hex) {
        // Surrounding whitespace is trimmed first; values above 7FFFFFFF, such as FFFFFFFF, throw
        // NumberFormatException.
        return Integer.parseInt(hex.trim(), 16);
    }
}
