/*
 * Builds the +SACK:GTHBD heartbeat acknowledgement from msg.parm. The head already ends with a
 * comma, and frame adds none before the first field, so protocolVersion follows it directly.
 */
package com.zw.protocol.gv.coder.encoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.protocol.service.gv.EncoderServer;

import io.netty.buffer.ByteBuf;

/**
 * 心跳确认(8243)：+SACK:GTHBD,协议版本,计数$
 */
public class HeartbeatInformationsAckEncode implements EncoderServer {

    @Override
    public ByteBuf onEncode(JSONObject msg) {
        return EncoderServer.frame("+SACK:GTHBD,", msg.getJSONObject("parm"), "protocolVersion", "countNumber");
    }
}
