/*
 * Reads user code and result from fields 1 and 2, leaving either null when the reply is too short,
 * and keeps the CRC flag.
 */
package com.zw.protocol.bd.coder.decoder;

import com.zw.common.domain.bd.body.ParameterSetAck;

/**
 * 北斗天地参数设置应答(S6)解析: S6,用户编码,结果
 */
public class DeParameterSetAck extends AbstractBdDeCodeBody {

    public DeParameterSetAck(String[] fields, int crcFlag) {
        ParameterSetAck ack = new ParameterSetAck();
        ack.setUserCode(fields.length > 1 ? fields[1] : null);
        ack.setResult(fields.length > 2 ? fields[2] : null);
        ack.setFlag(crcFlag);
        body = ack;
    }
}
