/*
 * Reuses the standard position decoder unchanged, passing only the fixed "10" to the parent
 * constructor.
 */
package com.zw.protocol.f3standby.coder.decoder.body;

import com.zw.protocol.t808.coder.decode.body.DeT808GpsInfo;

import io.netty.buffer.ByteBuf;

/**
 * 冀F3超长待机定制位置信息(0x0200): 808位置基本信息及附加信息(含基站0x08、WiFi 0x09)
 */
public class DeF3GpsInfo extends DeT808GpsInfo {

    public DeF3GpsInfo(ByteBuf in, int endIndex) {
        super(in, endIndex, "10");
    }
}
