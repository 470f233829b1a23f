/*
 * Identical to the T3 decoder apart from the class itself.
 */
package com.zw.protocol.bd.coder.decoder;

/**
 * 北斗天地位置信息(T7)解析
 */
public class DeT7LocationInfo extends AbstractBdDeCodeBody {

    public DeT7LocationInfo(String[] fields, int crcFlag) {
        body = toGpsInfo(fields, crcFlag);
    }
}
