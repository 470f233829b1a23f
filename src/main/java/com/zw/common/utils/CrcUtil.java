/*
 * Computes the 16-bit CRC of a byte array bit by bit, without a lookup table.
 */
package com.zw.common.utils;

/**
 * CRC校验
 */
public class CrcUtil {

    /**
     * CRC-ITU(X.25)：多项式0x1021(反射0x8408)，初值0xFFFF，结果取反
     *
     * @param bytes 参与校验的字节
     * @return 16位校验码
     */
    public static int getCrc16(byte[] bytes) {
        int crc = 0xFFFF;
        for (byte b : bytes) {
            // Masking with 0xFF stops a negative byte from sign-extending into the upper bits of
            // crc.
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
            }
        }
        // For an empty array the loop never runs, so 0xFFFF is inverted and the result is 0x0000.
        return ~crc & 0xFFFF;
    }
}
