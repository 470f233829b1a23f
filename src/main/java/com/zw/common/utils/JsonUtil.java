/*
 * Turns either a JSON string or an already-parsed JSON structure into an instance of the requested
 * class; null stays null.
 */
package com.zw.common.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON转换
 */
public class JsonUtil {

    /**
     * JSON串(或已解析的JSON对象)转为指定类型
     */
    public static Object stringToOjbect(Object data, Class<?> clazz) {
        if (data == null) {
            return null;
        }
        // Non-string data, such as a parsed map, is serialised back to JSON so that both kinds of
        // input go through the same parseObject call.
        String json = data instanceof String ? (String) data : JSON.toJSONString(data);
        return JSON.parseObject(json, clazz);
    }
}
