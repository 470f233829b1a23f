/*
 * Encodes a stored-multimedia search request as three single bytes (type, channel, event code),
 * then the start and end times, each packed into 6 bytes by CoderUtil.stringToBcd.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.common.domain.t808.body.MultimediaSearch;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 存储多媒体数据检索
 * t808	8802: 多媒体类型 BYTE, 通道ID BYTE, 事件项编码 BYTE, 起始时间 BCD[6], 结束时间 BCD[6]
 */
public class EnMultimediaSearch extends T808EnCodeBody {

    private MultimediaSearch search;

    public EnMultimediaSearch(MultimediaSearch search) {
        this.search = search;
    }

    @Override
    public ByteBuf getBuf() {
        // A capacity of 15 is the exact body size: 3 single bytes plus two 6-byte BCD times. The
        // Netty buffer would still grow if more were written.
        ByteBuf body = Unpooled.buffer(15);
        body.writeByte(search.getType());
        body.writeByte(search.getWayID());
        body.writeByte(search.getEventCode());
        body.writeBytes(CoderUtil.stringToBcd(search.getStartTime(), 6));
        body.writeBytes(CoderUtil.stringToBcd(search.getEndTime(), 6));
        return body;
    }
}
