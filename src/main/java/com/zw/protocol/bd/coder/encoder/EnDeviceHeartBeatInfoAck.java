/*
 * Ignores the body and always frames the fixed content S0.
 */
package com.zw.protocol.bd.coder.encoder;

import com.zw.common.domain.bd.BdMsgBody;

import io.netty.buffer.ByteBuf;

/**
 * 北斗天地心跳(T0)应答: $S0*CRC
 */
public class EnDeviceHeartBeatInfoAck extends AbstractBdEnCodeBody {

    @Override
    public ByteBuf onEncode(BdMsgBody body) {
        return frame("S0");
    }
}
