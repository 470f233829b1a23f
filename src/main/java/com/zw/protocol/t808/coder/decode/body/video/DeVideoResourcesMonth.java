/*
 * Decodes a monthly audio/video calendar reply into a VideoResourcesMonthAck. The day bitmap
 * becomes a list of day numbers and their count.
 */
package com.zw.protocol.t808.coder.decode.body.video;

import com.alibaba.fastjson.JSONArray;
import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.VideoResourcesMonthAck;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 终端上月音视频日历资源 0x120F（应答 0x920F）：应答流水号 + 日历 DWORD（bit n 为 n+1 日有资源）
 */
public class DeVideoResourcesMonth extends AbstractDeCodeBody {
    private final VideoResourcesMonthAck b = new VideoResourcesMonthAck();

    public DeVideoResourcesMonth(ByteBuf buf) {
        b.setMsgSn(CoderUtil.getShort(buf));
        long days = CoderUtil.getInt(buf);
        JSONArray dates = new JSONArray();
        // Only bits 0 to 30 are tested, one for each possible day. For example, days = 0b101 gives
        // the list [1, 3] and a sum of 2.
        for (int i = 0; i < 31; i++) {
            if ((days >> i & 1) == 1) {
                dates.add(i + 1);
            }
        }
        b.setSum(dates.size());
        b.setDates(dates);
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
