/*
 * Decodes an information on-demand or cancel body into an InfoManager from two single bytes, type
 * then flag, read in the constructor; getBody returns the filled object.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.InfoManager;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 信息点播/取消 0x0303
 */
public class DeInfoManager extends AbstractDeCodeBody {
    private final InfoManager b = new InfoManager();

    public DeInfoManager(ByteBuf buf) {
        b.setType(CoderUtil.getByte(buf));
        b.setSign(CoderUtil.getByte(buf));
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
