/*
 * Subclasses implement getBody by reading fields from a ByteBuf with the analysis helpers. Each
 * helper appends one DecoderPojo row to pojoList, so rows appear in the order of the calls, and
 * the calls must follow the field order of the frame. The successAnalysis overloads record values
 * the subclass has already read, and resultFail records an error row. Nothing in this class clears
 * pojoList, so decoding twice with one instance appends a second set of rows.
 */
package com.zw.controller.decoder;

import com.zw.common.domain.DecoderPojo;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.LongFunction;

/**
 * 协议解析页面的解码基类：按报文顺序逐个读取字段，每个字段记为一个 {@link DecoderPojo}
 * (字段名、字节数、十六进制原文、解析值、说明)
 */
public abstract class AbstractDeCodeBody {

    /**
     * 已解析的字段，按报文顺序
     */
    protected List<DecoderPojo> pojoList = new ArrayList<>();

    /**
     * 获取协议内容
     *
     * @return 各字段
     */
    public abstract List<DecoderPojo> getBody();

    /**
     * 十六进制串(可含空白)转为缓冲区；含非十六进制字符或位数为奇数时抛出 IllegalArgumentException
     */
    protected static ByteBuf hexToBuf(String hex) {
        // All whitespace is removed first, so "7E 02 00" becomes the three bytes 7E 02 00.
        return Unpooled.wrappedBuffer(ByteBufUtil.decodeHexDump(hex.replaceAll("\\s+", "")));
    }

    /**
     * 读取 len 字节作为一个字段
     *
     * @param type 1 数值(无符号大端)，2 BCD，3 GBK，4 ASCII
     */
    protected void analysis(ByteBuf in, String name, int len, int type) {
        // Bytes are taken through CoderUtil.getBytes, and the hex column always shows them as
        // read, whatever the type.
        byte[] bytes = CoderUtil.getBytes(in, len);
        String value;
        switch (type) {
            case 1:
                // The signum of 1 makes the value unsigned, so FF FF gives 65535 rather than -1.
                value = new BigInteger(1, bytes).toString();
                break;
            case 2:
                value = CoderUtil.getHexBytes(bytes);
                break;
            case 3:
                value = new String(bytes, CoderUtil.GBK);
                break;
            default:
                value = new String(bytes, StandardCharsets.US_ASCII);
                break;
        }
        // Trailing NULs and spaces are removed, so padded fixed-width text fields show only their
        // content.
        add(name, len, CoderUtil.getHexBytes(bytes), value.replace("\0", "").trim(), null);
    }

    /**
     * 读取 len 字节(不超过8)的无符号数作为一个字段，说明由数值得出
     *
     * @return 数值
     */
    protected long analysisNumber(ByteBuf in, String name, int len, LongFunction<String> desc) {
        byte[] bytes = CoderUtil.getBytes(in, len);
        // longValue keeps only the low 64 bits, so a field longer than 8 bytes would lose its high
        // bytes. desc must be non-null because it is always applied.
        long value = new BigInteger(1, bytes).longValue();
        add(name, len, CoderUtil.getHexBytes(bytes), String.valueOf(value), desc.apply(value));
        return value;
    }

    /**
     * 读取 len 字节作为一个字段，解析值由调用方给出(如程序解码类的结果)
     */
    protected void analysisValue(ByteBuf in, String name, int len, String value) {
        // The argument order differs from this method's: successAnalysis takes name, value, hex
        // and length.
        successAnalysis(name, value, CoderUtil.getHexString(in, len), len);
    }

    /**
     * 记录已读出的数值字段
     */
    protected void successAnalysis(String name, Integer value, int len, String desc) {
        // The width is twice len, so len 2 and value 0x200 format as "0200".
        add(name, len, String.format("%0" + len * 2 + "X", value), String.valueOf(value), desc);
    }

    /**
     * 记录已读出的字段
     */
    protected void successAnalysis(String name, String value, String hex, int len) {
        add(name, len, hex, value, null);
    }

    /**
     * 记录解析失败及原因
     */
    protected void resultFail(String message) {
        // The row has null length and hex and carries the message as its value.
        add("解析失败", null, null, message, null);
    }

    /**
     * 一个字节的十六进制(两位)
     */
    protected String getByteHex(int value) {
        // Masking keeps negative bytes to two digits, so -1 gives "FF".
        return String.format("%02X", value & 0xFF);
    }

    /**
     * 整数的十六进制，补足为整字节
     */
    protected String getIntHex(int value) {
        String hex = Integer.toHexString(value).toUpperCase();
        // An odd digit count gets a leading zero, so 0x200 gives "0200". A negative value gives
        // all 8 hex digits of its two's-complement form.
        return hex.length() % 2 == 0 ? hex : "0" + hex;
    }

    /**
     * Every helper goes through this method, so it is the single point where rows enter pojoList.
     */
    private void add(String name, Integer length, String hex, String value, String desc) {
        DecoderPojo pojo = new DecoderPojo();
        pojo.setName(name);
        pojo.setLength(length);
        pojo.setHex(hex);
        pojo.setValue(value);
        pojo.setDesc(desc);
        pojoList.add(pojo);
    }
}
