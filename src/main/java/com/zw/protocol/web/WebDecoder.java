/*
 * Splits the inbound bytes on line endings, at most 4 MiB per line, and turns each non-blank line
 * into one Message with fastjson. Blank lines yield nothing, so the next handler only gets parsed
 * messages.
 */
package com.zw.protocol.web;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.message.Message;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LineBasedFrameDecoder;

import java.nio.charset.StandardCharsets;

/**
 * Web平台消息解码：一行一条JSON，解析为Message(data保持JSON原样：JSONObject/JSONArray/数字/字符串)
 */
public class WebDecoder extends LineBasedFrameDecoder {

    /** 单条消息最大长度 */
    private static final int MAX_FRAME_LENGTH = 4 * 1024 * 1024;

    public WebDecoder() {
        super(MAX_FRAME_LENGTH);
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf buffer) throws Exception {
        ByteBuf frame = (ByteBuf) super.decode(ctx, buffer);
        if (frame == null) {
            return null;
        }
        try {
            String json = frame.toString(StandardCharsets.UTF_8).trim();
            // 空行忽略
            return json.isEmpty() ? null : JSON.parseObject(json, Message.class);
        } finally {
            // The frame from the line splitter is a buffer this method owns, so it is released
            // here even when parsing throws.
            frame.release();
        }
    }
}
