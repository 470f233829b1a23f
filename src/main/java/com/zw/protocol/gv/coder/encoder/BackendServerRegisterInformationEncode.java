/*
 * Builds the downlink AT+GTSRI backend server registration frame by passing the fields of
 * msg.parm, in wire order, to EncoderServer.frame.
 */
package com.zw.protocol.gv.coder.encoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.protocol.service.gv.EncoderServer;

import io.netty.buffer.ByteBuf;

/**
 * 后台服务器注册信息(8194)：AT+GTSRI=密码,上报模式,,缓存,主服务器IP,端口,备份服务器IP,端口,短信网关,心跳间隔,
 * SACK使能,协议格式,短信确认,,流水号$
 */
public class BackendServerRegisterInformationEncode implements EncoderServer {

    @Override
    public ByteBuf onEncode(JSONObject msg) {
        // Each null key writes an empty field, so the comma count and field positions match the
        // frame layout.
        return EncoderServer.frame("AT+GTSRI=", msg.getJSONObject("parm"), "password", "reportMode", null,
            "bufferEnable", "mainServerIp", "mainServerPort", "backupServerIp", "backupServerPort", "smsGateway",
            "heartbeatInterval", "sackEnable", "protocolFormat", "smsAckEnable", null, "serialNumber");
    }
}
