/*
 * Static helpers shared by decoders and encoders. Readers pull fixed-width big-endian numbers and
 * fixed-length strings from a ByteBuf and advance its reader index. Writers produce byte arrays of
 * exact lengths for BCD, GBK and ASCII fields. Readers throw Netty's IndexOutOfBoundsException
 * when fewer bytes remain than requested. BCD values are rendered as hexadecimal text, so a nibble
 * above 9 shows as a letter instead of failing.
 */
package com.zw.common.utils;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 编解码工具：大端无符号读取，BCD、ASCII、GBK 定长字段的读写
 */
public final class CoderUtil {

    public static final Charset GBK = Charset.forName("GBK");

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private CoderUtil() {
    }

    /** 无符号 BYTE */
    public static Integer getByte(ByteBuf in) {
        // Unsigned reads widen the value, so 0xFF gives 255 rather than -1.
        return (int) in.readUnsignedByte();
    }

    /** 无符号 WORD（大端） */
    public static Integer getShort(ByteBuf in) {
        return in.readUnsignedShort();
    }

    /** 无符号 3 字节（大端） */
    public static Integer get3Bytes(ByteBuf in) {
        return in.readUnsignedMedium();
    }

    /** 无符号 DWORD（大端） */
    public static Long getInt(ByteBuf in) {
        return in.readUnsignedInt();
    }

    /** 8 字节（大端） */
    public static Long getLong(ByteBuf in) {
        // This is a signed read, so values with the top bit set come out negative, unlike the
        // other number readers.
        return in.readLong();
    }

    public static byte[] getBytes(ByteBuf in, int len) {
        byte[] bytes = new byte[len];
        // readBytes copies exactly len bytes and advances the reader index.
        in.readBytes(bytes);
        return bytes;
    }

    /** BCD 时间等：每字节两位数字，如 200102030405 */
    public static String getBCDDate(ByteBuf in, int len) {
        return getBcdString(in, len);
    }

    /** BCD 串：每个半字节一个字符（非数字半字节按十六进制输出） */
    public static String getBcdString(ByteBuf in, int len) {
        // BCD text is the hex rendering of the bytes, so bytes 01 38 give 0138 and leading zeros
        // are kept.
        return getHexString(in, len);
    }

    /** 定长 ASCII，不去除填充（调用方自行 trim） */
    public static String getASCIIString(ByteBuf in, int len) {
        return new String(getBytes(in, len), StandardCharsets.US_ASCII);
    }

    /** 定长 GBK，不去除填充（调用方自行 trim） */
    public static String getGBKString(ByteBuf in, int len) {
        return new String(getBytes(in, len), GBK);
    }

    /** 定长文本：全为 ASCII 时按 ASCII，否则按 GBK；去掉 0x00 填充 */
    public static String getGbkOrAsciiStringBy(ByteBuf in, int len) {
        byte[] bytes = getBytes(in, len);
        boolean ascii = true;
        for (byte b : bytes) {
            // Any byte above 0x7F, which is negative in Java, marks the field as non-ASCII.
            if (b < 0) {
                ascii = false;
                break;
            }
        }
        // NUL characters are removed anywhere in the string, not only at the end, and trim then
        // strips the outer whitespace.
        return new String(bytes, ascii ? StandardCharsets.US_ASCII : GBK).replace("\0", "").trim();
    }

    /** 读取 len 字节并转成十六进制串（大写） */
    public static String getHexString(ByteBuf in, int len) {
        return getHexBytes(getBytes(in, len));
    }

    public static String getHexBytes(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask after the shift undoes sign extension, so byte 0xA5 becomes A5 rather than
            // producing a negative index.
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    /** 重要标志：字节最高位 */
    public static Integer getImportant(int value) {
        // Returns bit 7, so 0x80 gives 1 and 0x7F gives 0.
        return (value >> 7) & 1;
    }

    /** 数字串转 BCD，奇数位时前补 0 */
    public static byte[] stringToBcd(String s) {
        if (s == null) {
            return new byte[0];
        }
        // Odd lengths are padded so each byte gets two digits. For example, 123 becomes 0123,
        // which gives bytes 01 23.
        if ((s.length() & 1) == 1) {
            s = "0" + s;
        }
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each character is read as a hex digit, so A through F are accepted as nibble values.
            bytes[i] = (byte) ((Character.digit(s.charAt(2 * i), 16) << 4) | Character.digit(s.charAt(2 * i + 1), 16));
        }
        return bytes;
    }

    /** 数字串转定长 BCD[len]，不足时前补 0，超长时取末尾 */
    public static byte[] stringToBcd(String s, int len) {
        byte[] bcd = stringToBcd(s);
        byte[] bytes = new byte[len];
        int n = Math.min(len, bcd.length);
        // The last n bytes are right-aligned in the result. For example, 13 digits into len 6 keep
        // the last 12 digits, and 12345 into len 6 gives 000000012345.
        System.arraycopy(bcd, bcd.length - n, bytes, len - n, n);
        return bytes;
    }

    public static byte[] GBKStringToBytes(String s) {
        return s == null ? new byte[0] : s.getBytes(GBK);
    }

    /** 终端文本按 GBK 编码（各版本相同） */
    public static byte[] GBKStringToBytes(String s, String protocolVersion) {
        // protocolVersion is ignored, so every version gets the same GBK bytes.
        return GBKStringToBytes(s);
    }

    /** 定长 GBK：不足后补 0x00，超长截断 */
    public static byte[] GBKStringToBytesByLen(String s, int len) {
        // Arrays.copyOf pads with zeros or cuts at len bytes, and a cut can split a two-byte GBK
        // character.
        return Arrays.copyOf(GBKStringToBytes(s), len);
    }

    /** 定长 ASCII：不足后补 0x00，超长截断 */
    public static byte[] ASCIIToBytesByLen(String s, int len) {
        // Characters outside ASCII become '?' under US_ASCII encoding.
        return Arrays.copyOf(s == null ? new byte[0] : s.getBytes(StandardCharsets.US_ASCII), len);
    }

    /** 定长 ASCII：不足时前补 0x00，超长截断 */
    public static byte[] asciioPreBytesByLen(String s, int len) {
        byte[] src = s == null ? new byte[0] : s.getBytes(StandardCharsets.US_ASCII);
        byte[] bytes = new byte[len];
        int n = Math.min(len, src.length);
        // The text is right-aligned. For example, AB into len 4 gives 00 00 41 42. When the text
        // is too long, the first len bytes are kept.
        System.arraycopy(src, 0, bytes, len - n, n);
        return bytes;
    }
}
