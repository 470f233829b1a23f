/*
 * Decodes the authentication body. The whole body of bodySize bytes is read as GBK text and
 * trimmed, so the caller must pass the exact body length.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.Auth;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 终端鉴权 0x0102（2011/2013：整个消息体为鉴权码）
 */
public class DeAuth extends AbstractDeCodeBody {
    private final Auth b = new Auth();

    public DeAuth(ByteBuf buf, int bodySize) {
        b.setAuthCode(CoderUtil.getGBKString(buf, bodySize).trim());
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
