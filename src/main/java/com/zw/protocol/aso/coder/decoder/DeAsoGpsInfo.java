/*
 * Reuses the standard position decoder unchanged, passing only the fixed "9" to the parent
 * constructor.
 */
package com.zw.protocol.aso.coder.decoder;

import com.zw.protocol.t808.coder.decode.body.DeT808GpsInfo;

import io.netty.buffer.ByteBuf;

/**
 * 艾赛欧位置信息(0x0200): 808位置基本信息及附加信息(含基站0x08、WiFi 0x09)
 */
public class DeAsoGpsInfo extends DeT808GpsInfo {

    public DeAsoGpsInfo(ByteBuf in, int endIndex) {
        super(in, endIndex, "9");
    }
}
