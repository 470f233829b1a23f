/*
 * Decodes a heartbeat body into JSON. The three status bytes are read only if at least three bytes
 * precede the serial; everything else, including the two-byte port field, is skipped.
 */
package com.zw.protocol.kks.coder.decode;

import com.alibaba.fastjson.JSONObject;

import io.netty.buffer.ByteBuf;

/**
 * 心跳包(0x13)：终端信息(1)、电压等级(1)、GSM信号强度(1)、语言/扩展端口状态(2)
 */
public class DeHeart {

    public JSONObject decode(ByteBuf in) {
        JSONObject heart = new JSONObject();
        if (DeGps.rest(in) >= 3) {
            heart.put("terminalInfo", in.readUnsignedByte());
            heart.put("voltage", in.readUnsignedByte());
            heart.put("gsmSignal", in.readUnsignedByte());
        }
        DeGps.skipToSerial(in);
        return heart;
    }
}
