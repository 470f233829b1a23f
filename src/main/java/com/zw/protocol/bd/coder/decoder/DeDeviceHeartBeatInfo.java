/*
 * Uses the shared mapping, so a short heartbeat yields only user code and type.
 */
package com.zw.protocol.bd.coder.decoder;

/**
 * 北斗天地心跳(T0)解析
 */
public class DeDeviceHeartBeatInfo extends AbstractBdDeCodeBody {

    public DeDeviceHeartBeatInfo(String[] fields, int crcFlag) {
        body = toGpsInfo(fields, crcFlag);
    }
}
