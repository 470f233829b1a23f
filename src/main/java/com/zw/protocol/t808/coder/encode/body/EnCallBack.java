/*
 * Encodes a call-back command body: one flag byte, then the phone number as GBK bytes with no
 * length prefix. protocolVersion should be set before getBuf, because the string conversion takes
 * it.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.common.domain.t808.body.CallBack;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.apache.logging.log4j.util.Strings;

/**
 * @Description: 下发回拨电话
 * t808	8400
 */
public class EnCallBack extends T808EnCodeBody {

    private CallBack callBack;

    public EnCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(callBack.getSign());
        // A blank or null number leaves a one-byte body that holds only the flag.
        if (Strings.isNotBlank(callBack.getMobile())) {
            body.writeBytes(CoderUtil.GBKStringToBytes(callBack.getMobile(), protocolVersion));
        }
        return body;
    }
}
