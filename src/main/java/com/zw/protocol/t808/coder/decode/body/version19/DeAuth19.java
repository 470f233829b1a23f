/*
 * Decodes a 2019 terminal authentication body into an Auth: a length-prefixed auth code followed
 * by fixed-width IMEI and software version strings.
 */
package com.zw.protocol.t808.coder.decode.body.version19;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.Auth;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 终端鉴权 0x0102（2019）：鉴权码长度、鉴权码、IMEI[15]、软件版本号[20]
 */
public class DeAuth19 extends AbstractDeCodeBody {
    private final Auth b = new Auth();

    public DeAuth19(ByteBuf buf, int bodySize) {
        // The auth code length comes from its leading byte. The IMEI and version then take a fixed
        // 15 and 20 bytes of ASCII, each with padding trimmed.
        b.setAuthCode(CoderUtil.getGBKString(buf, CoderUtil.getByte(buf)).trim());
        b.setImei(CoderUtil.getASCIIString(buf, 15).trim());
        b.setSoftwareVersion(CoderUtil.getASCIIString(buf, 20).trim());
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
