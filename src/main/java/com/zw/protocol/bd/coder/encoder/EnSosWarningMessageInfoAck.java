/*
 * Ignores the body and always frames the fixed content S4.
 */
package com.zw.protocol.bd.coder.encoder;

import com.zw.common.domain.bd.BdMsgBody;

import io.netty.buffer.ByteBuf;

/**
 * 北斗天地SOS报警信息(T4)应答: $S4*CRC
 */
public class EnSosWarningMessageInfoAck extends AbstractBdEnCodeBody {

    @Override
    public ByteBuf onEncode(BdMsgBody body) {
        return frame("S4");
    }
}
