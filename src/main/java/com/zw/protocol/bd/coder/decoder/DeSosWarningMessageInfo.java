/*
 * Uses the shared toGpsInfo mapping with no SOS-specific fields.
 */
package com.zw.protocol.bd.coder.decoder;

/**
 * 北斗天地SOS报警信息(T4)解析
 */
public class DeSosWarningMessageInfo extends AbstractBdDeCodeBody {

    public DeSosWarningMessageInfo(String[] fields, int crcFlag) {
        body = toGpsInfo(fields, crcFlag);
    }
}
