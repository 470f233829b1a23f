/*
 * Encodes a text message body as a flag byte followed by the text as GBK bytes with no length
 * prefix, so the text runs to the end of the body.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.common.domain.t808.body.SendTxt;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 文本信息
 * t808协议	8300
 */
public class EnSendTxt extends T808EnCodeBody {

    private SendTxt sendTxt;

    public EnSendTxt(SendTxt sendTxt) {
        this.sendTxt = sendTxt;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(sendTxt.getSign());
        body.writeBytes(CoderUtil.GBKStringToBytes(sendTxt.getTxt(), protocolVersion));
        return body;
    }
}
