/*
 * Computes a CRC16 over the bytes high bit first, shifting each byte into the top of the register
 * with polynomial 0x1021. The result is masked to 16 bits, with no final XOR.
 */
package com.zw.protocol.bd.coder.util;

/**
 * 北斗天地报文校验: CRC16(多项式0x1021, 初值0xFFFF)
 */
public class CrcCheck {

    private CrcCheck() {
    }

    /**
     * 计算CRC16
     *
     * @param bytes 待校验内容
     * @return 0 ~ 0xFFFF
     */
    public static int calcCrc16(byte[] bytes) {
        int crc = 0xFFFF;
        for (byte b : bytes) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
