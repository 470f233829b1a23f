/*
 * Encodes the alarm message command from a raw JSON object as a type byte, the content's byte
 * length as a WORD, and then the GBK content bytes.
 */
package com.zw.protocol.t808.coder.encode.body.version19.beijing;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 报警信息下发
 * t808	9504: 报警类型 BYTE(type), 信息长度 WORD, 信息内容 STRING(content)
 */
public class EnAlarmMessageDown extends T808EnCodeBody {

    private JSONObject message;

    public EnAlarmMessageDown(JSONObject message) {
        this.message = message;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        // A missing type key writes 0.
        body.writeByte(message.getIntValue("type"));
        byte[] content = CoderUtil.GBKStringToBytes(message.getString("content"), protocolVersion);
        // The length is the encoded byte count, not the character count: four Chinese characters
        // in GBK give 8.
        body.writeShort(content.length);
        body.writeBytes(content);
        return body;
    }
}
