/*
 * Echoes, after "S5,", the length stored by the T5 decoder; the body must be a ReissueInfo.
 */
package com.zw.protocol.bd.coder.encoder;

import com.zw.common.domain.bd.BdMsgBody;
import com.zw.common.domain.bd.body.ReissueInfo;

import io.netty.buffer.ByteBuf;

/**
 * 北斗天地状态补传(T5)应答: $S5,收到的报文长度*CRC
 */
public class EnStateReissueInfoAck extends AbstractBdEnCodeBody {

    @Override
    public ByteBuf onEncode(BdMsgBody body) {
        return frame("S5," + ((ReissueInfo) body).getLength());
    }
}
