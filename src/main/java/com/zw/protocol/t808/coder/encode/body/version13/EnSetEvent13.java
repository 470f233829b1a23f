/*
 * Encodes the set-event body: the set type, the event count, then for each JSON event its ID byte
 * and its content encoded for protocolVersion with a one-byte length prefix.
 */
package com.zw.protocol.t808.coder.encode.body.version13;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.body.version13.SetEvent13;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 设置事件
 * t808	8301: 设置类型 BYTE, 设置总数 BYTE, 事件项: 事件ID BYTE, 事件内容长度 BYTE, 事件内容 STRING
 */
public class EnSetEvent13 extends T808EnCodeBody {

    private SetEvent13 event;

    public EnSetEvent13(SetEvent13 event) {
        this.event = event;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(event.getSetType());
        JSONArray events = event.getEvents();
        // 设置类型0(删除全部)不带事件项
        int n = events == null ? 0 : events.size();
        body.writeByte(n);
        for (int i = 0; i < n; i++) {
            JSONObject item = events.getJSONObject(i);
            body.writeByte(item.getIntValue("id"));
            // The content must encode to at most 255 bytes, because writeByte keeps only the low 8
            // bits of the length. The length counts encoded bytes, not characters.
            byte[] content = CoderUtil.GBKStringToBytes(item.getString("content"), protocolVersion);
            body.writeByte(content.length);
            body.writeBytes(content);
        }
        return body;
    }
}
