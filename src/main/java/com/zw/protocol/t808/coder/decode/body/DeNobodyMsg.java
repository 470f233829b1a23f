/*
 * Stands for messages whose body is not decoded; getBody returns null, so callers must handle a
 * null body.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;

/**
 * 无消息体（或不解析消息体）的消息
 */
public class DeNobodyMsg extends AbstractDeCodeBody {

    @Override
    public T808MsgBody getBody() {
        return null;
    }
}
