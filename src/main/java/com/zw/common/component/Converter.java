/*
 * Formats a Date as yyyy-MM-dd HH:mm:ss in the JVM default time zone and returns null for null.
 */
package com.zw.common.component;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类型转换
 */
public class Converter {

    /**
     * 时间转 yyyy-MM-dd HH:mm:ss
     */
    public static String toString(Date date) {
        // A new SimpleDateFormat on each call means no instance of that non-thread-safe class is
        // shared between threads.
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
