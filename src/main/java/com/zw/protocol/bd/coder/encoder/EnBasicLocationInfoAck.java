/*
 * Ignores the body and always frames the fixed content S3.
 */
package com.zw.protocol.bd.coder.encoder;

import com.zw.common.domain.bd.BdMsgBody;

import io.netty.buffer.ByteBuf;

/**
 * 北斗天地基本位置信息(T3)应答: $S3*CRC
 */
public class EnBasicLocationInfoAck extends AbstractBdEnCodeBody {

    @Override
    public ByteBuf onEncode(BdMsgBody body) {
        return frame("S3");
    }
}
