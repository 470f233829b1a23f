/*
 * Checks CoderUtil's fixed-width coding of 808 body fields: BCD digits, GBK and ASCII text padded
 * or cut to a width, and unsigned big-endian integer reads.
 */
package com.zw.common.utils;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * BCD and GBK fixed-width fields of the 808 bodies
 */
class CoderUtilTest {

    @Test
    void bcd() {
        // odd digit counts and short values are padded with leading zeros
        assertEquals("013912345678", ByteBufUtil.hexDump(CoderUtil.stringToBcd("13912345678")));
        // A width of 10 bytes holds 20 digits, so the 11-digit number gets nine leading zeros.
        assertEquals("00000000013912345678", ByteBufUtil.hexDump(CoderUtil.stringToBcd("13912345678", 10)));
        assertEquals("240102030405", CoderUtil.getBCDDate(Unpooled.wrappedBuffer(CoderUtil.stringToBcd("240102030405")), 6));
        assertEquals("0139", CoderUtil.getBcdString(Unpooled.wrappedBuffer(new byte[] {0x01, 0x39}), 2));
    }

    @Test
    void gbkAndAsciiText() {
        byte[] plate = CoderUtil.GBKStringToBytes("京A12345", "1");
        // The Chinese character takes two GBK bytes and the six ASCII characters take six, which
        // makes eight.
        assertEquals(8, plate.length);
        assertEquals("京A12345", CoderUtil.getGBKString(Unpooled.wrappedBuffer(plate), 8));
        // fixed width: zero padded or cut, and read back without trimming
        assertArrayEquals(new byte[] {(byte) 0xBE, (byte) 0xA9, 'A', 0}, CoderUtil.GBKStringToBytesByLen("京A", 4));
        assertArrayEquals(new byte[] {'A', 'B'}, CoderUtil.ASCIIToBytesByLen("ABC", 2));
        // getASCIIString keeps the two zero pad bytes. The getGbkOrAsciiStringBy call below
        // returns the text without its padding.
        assertEquals("M1\0\0", CoderUtil.getASCIIString(Unpooled.wrappedBuffer(CoderUtil.ASCIIToBytesByLen("M1", 4)), 4));
        assertEquals("京A", CoderUtil.getGbkOrAsciiStringBy(Unpooled.wrappedBuffer(CoderUtil.GBKStringToBytesByLen("京A", 6)), 6));
    }

    @Test
    void unsignedBigEndian() {
        byte[] b = {(byte) 0xFF, (byte) 0xFE, (byte) 0xFD, (byte) 0xFC, 1};
        // Read as unsigned, the bytes FF FE FD FC give 4294901244 as a long rather than a negative
        // int. Each getter reads from the start of its own new buffer.
        assertEquals(0xFFFEFDFCL, CoderUtil.getInt(Unpooled.wrappedBuffer(b)));
        assertEquals(0xFFFE, CoderUtil.getShort(Unpooled.wrappedBuffer(b)));
        assertEquals(0xFFFEFD, CoderUtil.get3Bytes(Unpooled.wrappedBuffer(b)));
        assertEquals(0xFF, CoderUtil.getByte(Unpooled.wrappedBuffer(b)));
    }
}
