/*
 * Formats the current instant in UTC as yyMMddHHmmss, unlike DateTimeUtil, which uses the server's
 * default zone.
 */
package com.zw.common.utils;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * UTC时间
 */
public class GetUTCTimeUtil {

    /**
     * 当前UTC时间 yyMMddHHmmss
     */
    public static String getUTCTimeStr() {
        return ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyMMddHHmmss"));
    }
}
