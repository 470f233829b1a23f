/*
 * Builds its body entirely from the shared toGpsInfo mapping.
 */
package com.zw.protocol.bd.coder.decoder;

/**
 * 北斗天地基本位置信息(T3)解析
 */
public class DeBasicLocationInfo extends AbstractBdDeCodeBody {

    public DeBasicLocationInfo(String[] fields, int crcFlag) {
        body = toGpsInfo(fields, crcFlag);
    }
}
