/*
 * Decodes a terminal upgrade result notice into an UploadAck from two bytes, upgrade type then
 * result, read in the constructor; getBody returns that object.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.UploadAck;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 终端升级结果通知 0x0108
 */
public class DeUploadAck extends AbstractDeCodeBody {
    private final UploadAck b = new UploadAck();

    public DeUploadAck(ByteBuf buf) {
        b.setType(CoderUtil.getByte(buf));
        b.setResult(CoderUtil.getByte(buf));
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
