/*
 * Decodes an alarm attachment upload reply into an AlarmFileRsp from a WORD serial number and a
 * result byte, read in that order in the constructor.
 */
package com.zw.protocol.t808.coder.decode.body.version19.beijing;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.AlarmFileRsp;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 报警附件信息上传请求应答 0x1502（应答 0x9502）
 */
public class DeAlarmFileRsp extends AbstractDeCodeBody {
    private final AlarmFileRsp b = new AlarmFileRsp();

    public DeAlarmFileRsp(ByteBuf buf) {
        b.setMsgSNACK(CoderUtil.getShort(buf));
        b.setResult(CoderUtil.getByte(buf));
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
