/*
 * Produces a 16-character MD5 hex string from the UTF-8 bytes of a string.
 */
package com.zw.common.utils;

import org.apache.commons.codec.digest.DigestUtils;

import java.nio.charset.StandardCharsets;

/**
 * MD5摘要
 */
public class Md5Helper {

    /**
     * 16位MD5(32位小写摘要的第9到24位)
     */
    public static String encrypt16(String str) {
        // The substring keeps hex characters 8 to 23 of the 32-character digest. A null str throws
        // NullPointerException.
        return DigestUtils.md5Hex(str.getBytes(StandardCharsets.UTF_8)).substring(8, 24);
    }
}
