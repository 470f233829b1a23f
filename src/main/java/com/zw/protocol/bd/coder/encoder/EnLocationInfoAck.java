/*
 * Ignores the body and always frames the fixed content S7.
 */
package com.zw.protocol.bd.coder.encoder;

import com.zw.common.domain.bd.BdMsgBody;

import io.netty.buffer.ByteBuf;

/**
 * 北斗天地位置信息(T7)应答: $S7*CRC
 */
public class EnLocationInfoAck extends AbstractBdEnCodeBody {

    @Override
    public ByteBuf onEncode(BdMsgBody body) {
        return frame("S7");
    }
}
