/*
 * Encodes the 2019 text message command as a flag byte, a text type byte, and then the GBK text
 * bytes with no length prefix, so the text runs to the end of the body.
 */
package com.zw.protocol.t808.coder.encode.body.version19;

import com.zw.common.domain.t808.body.SendTxt;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 文本信息下发(2019)
 * t808	8300: 标志 BYTE, 文本类型 BYTE(1通知 2服务, 缺省为1), 文本信息 STRING
 */
public class EnSendTxt19 extends T808EnCodeBody {

    private SendTxt sendTxt;

    public EnSendTxt19(SendTxt sendTxt) {
        this.sendTxt = sendTxt;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(sendTxt.getSign());
        // A missing type defaults to 1, which is a notice.
        body.writeByte(sendTxt.getType() == null ? 1 : sendTxt.getType());
        // protocolVersion is passed on to CoderUtil along with the text for the byte conversion.
        body.writeBytes(CoderUtil.GBKStringToBytes(sendTxt.getTxt(), protocolVersion));
        return body;
    }
}
