/*
 * Converts between epoch timestamps and the fixed-width text forms used in protocol fields, all in
 * the JVM default time zone. Formatting and parsing go through the two private helpers. They build
 * a new SimpleDateFormat on each call because that class keeps mutable state and is not
 * thread-safe. The parse helper turns every format failure into IllegalArgumentException, so
 * callers never handle checked exceptions. The second-based variants divide the millisecond value
 * by 1000.
 */
package com.zw.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

/**
 * 时间工具: 时间戳与 yyMMddHHmmss 等格式的转换
 */
public class DateTimeUtil {

    private static final String YYMMDDHHMMSS = "yyMMddHHmmss";

    /**
     * 当前时间戳(毫秒)
     */
    public static long getNowTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * 当前时间戳(秒)
     */
    public static long getNowSecondTimestamp() {
        // Integer division truncates, so 1999 ms becomes 1 s.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 当前时间 yyMMddHHmmss
     */
    public static String getNowTimeToyymmddhhmmss() {
        return format(new Date(), YYMMDDHHMMSS);
    }

    /**
     * 当前时间 MMddHHmmss
     */
    public static String getNowTimeTommddhhmmss() {
        return format(new Date(), "MMddHHmmss");
    }

    /**
     * 毫秒时间戳转 yyyy-MM-dd HH:mm:ss
     */
    public static String getTimsStamp(Long timestamp) {
        // A null timestamp yields null rather than an exception; the primitive-long variant below
        // cannot receive null.
        return timestamp == null ? null : format(new Date(timestamp), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 毫秒时间戳转 yyMMddHHmmss
     */
    public static String getTimsStampToyymmddhhmmss(long timestamp) {
        return format(new Date(timestamp), YYMMDDHHMMSS);
    }

    /**
     * 今天零点的时间戳(秒)
     */
    public static long getTodayFirstTime() {
        // Midnight is taken in the system default zone, so the result changes with the server's
        // zone setting.
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /**
     * yyMMddHHmmss 转时间戳(毫秒), 格式不符时抛出IllegalArgumentException
     */
    public static long convertToTimestamp(String time) {
        // A two-digit year is resolved by SimpleDateFormat's default century window, which runs
        // from 80 years before to 20 years after the formatter is created.
        return parse(time, YYMMDDHHMMSS).getTime();
    }

    /**
     * yyMMddHHmmss 转时间戳(秒), 格式不符时抛出IllegalArgumentException
     */
    public static long convertToSecondTimestamp(String time) {
        return convertToTimestamp(time) / 1000;
    }

    /**
     * yyMMddHHmmss 转时间戳(秒), 格式不符时抛出IllegalArgumentException
     */
    public static long getSecondTime(String time) {
        return convertToSecondTimestamp(time);
    }

    /**
     * yyyyMMdd 转时间戳(秒), 格式不符时抛出IllegalArgumentException
     */
    public static long convertTimeyyyymmddToLong(String date) {
        return parse(date, "yyyyMMdd").getTime() / 1000;
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    private static Date parse(String time, String pattern) {
        try {
            // The pattern length is the required input length: 12 characters for yyMMddHHmmss and
            // 8 for yyyyMMdd. Without this check, parse(String) would accept text with extra
            // trailing characters. A null input also ends up here and becomes an
            // IllegalArgumentException.
            if (time == null || time.length() != pattern.length()) {
                throw new ParseException(time, 0);
            }
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            // Non-lenient mode rejects out-of-range fields such as month 13 or hour 25 instead of
            // rolling them into the next year or day.
            format.setLenient(false);
            return format.parse(time);
        } catch (ParseException e) {
            throw new IllegalArgumentException("时间格式错误: " + time, e);
        }
    }
}
