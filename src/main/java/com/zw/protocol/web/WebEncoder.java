/*
 * Writes each outbound object as one line of UTF-8 JSON ending in a newline, the framing
 * WebDecoder reads. Circular reference detection is off, so repeated objects are written out in
 * full rather than as fastjson reference markers.
 */
package com.zw.protocol.web;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.nio.charset.StandardCharsets;

/**
 * Web平台消息编码：对象(Message/JSONObject)写为一行UTF-8 JSON，以换行符结尾
 */
public class WebEncoder extends MessageToByteEncoder<Object> {

    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, ByteBuf out) {
        out.writeCharSequence(JSON.toJSONString(msg, SerializerFeature.DisableCircularReferenceDetect), StandardCharsets.UTF_8);
        out.writeByte('\n');
    }
}
