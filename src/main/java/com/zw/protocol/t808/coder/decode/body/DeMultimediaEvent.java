/*
 * Decodes a multimedia event upload into a MultimediaEvent that the constructor fills; getBody
 * returns the same object.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.MultimediaEvent;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 多媒体事件信息上传 0x0800
 */
public class DeMultimediaEvent extends AbstractDeCodeBody {
    private final MultimediaEvent b = new MultimediaEvent();

    public DeMultimediaEvent(ByteBuf buf) {
        // The layout is a fixed 8 bytes in this order: the multimedia ID as a DWORD, then the
        // media type, format code, event code and channel ID, one byte each.
        b.setID(CoderUtil.getInt(buf));
        b.setType(CoderUtil.getByte(buf));
        b.setFormatCode(CoderUtil.getByte(buf));
        b.setEventCode(CoderUtil.getByte(buf));
        b.setWayID(CoderUtil.getByte(buf));
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
