/*
 * Casts the body to ParameterSet, so any other body type throws. The content is the user code,
 * ",T6," and the params text as given.
 */
package com.zw.protocol.bd.coder.encoder;

import com.zw.common.domain.bd.BdMsgBody;
import com.zw.common.domain.bd.body.ParameterSet;

import io.netty.buffer.ByteBuf;

/**
 * 北斗天地参数设置下发: $用户编码,T6,参数*CRC, 终端以S6应答
 */
public class EnParameterSet extends AbstractBdEnCodeBody {

    @Override
    public ByteBuf onEncode(BdMsgBody body) {
        ParameterSet set = (ParameterSet) body;
        return frame(set.getUserCode() + ",T6," + set.getParams());
    }
}
