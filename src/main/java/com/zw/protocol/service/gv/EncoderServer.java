/*
 * Defines how downlink messages become GBK text frames. Implementations call frame with a head and
 * the parm keys in wire order.
 */
package com.zw.protocol.service.gv;

import com.alibaba.fastjson.JSONObject;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.Charset;

/**
 * 移为下发消息编码
 */
public interface EncoderServer {

    /**
     * 编码为文本帧
     *
     * @param msg {head, msgID, parm}
     */
    ByteBuf onEncode(JSONObject msg);

    /**
     * 组帧：head + parm[keys[0]],parm[keys[1]]... + $，没有的参数为空
     */
    static ByteBuf frame(String head, JSONObject parm, String... keys) {
        StringBuilder txt = new StringBuilder(head);
        for (int i = 0; i < keys.length; i++) {
            // No comma goes before the first field. A null key or missing value gives an empty
            // field, so keys "a", null, "b" with a=1 and b=2 yield head + "1,,2$".
            txt.append(i == 0 ? "" : ",").append(keys[i] == null || parm.get(keys[i]) == null ? "" : parm.getString(keys[i]));
        }
        return Unpooled.copiedBuffer(txt.append('$').toString(), Charset.forName("GBK"));
    }
}
