/*
 * Builds the AT+GTBSI bearer (APN) setting frame from msg.parm through EncoderServer.frame.
 */
package com.zw.protocol.gv.coder.encoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.protocol.service.gv.EncoderServer;

import io.netty.buffer.ByteBuf;

/**
 * 承载设置(8193)：AT+GTBSI=密码,APN,APN用户名,APN密码,,,,,流水号$
 */
public class BearerSettingInformationEncode implements EncoderServer {

    @Override
    public ByteBuf onEncode(JSONObject msg) {
        // The four nulls keep four empty fields before the serial number.
        return EncoderServer.frame("AT+GTBSI=", msg.getJSONObject("parm"), "password", "apn", "apnUserName",
            "apnPassword", null, null, null, null, "serialNumber");
    }
}
