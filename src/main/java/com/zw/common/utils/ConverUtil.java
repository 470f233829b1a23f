/*
 * Extracts single bits from int or long flag words and renders buffers or byte arrays as uppercase
 * hex for logging; null inputs give an empty string.
 */
package com.zw.common.utils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;

/**
 * 数值位运算与十六进制转换
 */
public class ConverUtil {

    /**
     * 取整数第index位(从0开始)的值, 0或1
     */
    public static int binaryIntegerWithOne(int value, int index) {
        // The unsigned shift moves the wanted bit to position 0 and the mask keeps it. For
        // example, value 6 (binary 110) with index 1 gives 3 & 1 = 1, and with index 0 gives 0.
        return (value >>> index) & 1;
    }

    /**
     * 取长整数第index位(从0开始)的值, 0或1
     */
    public static int binaryLongWithOne(long value, int index) {
        return (int) ((value >>> index) & 1L);
    }

    /**
     * 可读字节的十六进制串(大写), 不移动读指针
     */
    public static String getHexBuf(ByteBuf buf) {
        return buf == null ? "" : ByteBufUtil.hexDump(buf).toUpperCase();
    }

    /**
     * 字节数组的十六进制串(大写)
     */
    public static String getHexBytes(byte[] bytes) {
        return bytes == null ? "" : ByteBufUtil.hexDump(bytes).toUpperCase();
    }
}
