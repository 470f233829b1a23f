/*
 * Decodes a list of stored audio and video resources reported by a terminal. The body is a 2-byte
 * serial number, a 4-byte resource count, then that many entries, each ending with a 4-byte file
 * size. Device type "23" uses an entry layout with an index ID and a length-prefixed GBK file name
 * in place of the channel, resource type, stream and storage bytes. Everything is read in the
 * constructor, and getBody returns the filled list.
 */
package com.zw.protocol.t808.coder.decode.body.video;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.video.VideoResources;
import com.zw.common.domain.t808.video.VideoResourcesList;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

/**
 * T1078	BA
 * 		TB	T2019	BA
 */

public class DeVideoResourcesList extends AbstractDeCodeBody {
    VideoResourcesList list = null;

    public DeVideoResourcesList(ByteBuf buf, String deviceType) {
        list = new VideoResourcesList();
        list.setMsgSn(CoderUtil.getShort(buf)); //消息流水号
        list.setResourceCount(CoderUtil.getInt(buf));        //音视频资源总数
        List<VideoResources> tempList = new ArrayList<>();
        VideoResources vr = null;
        // Each pass reads one full entry, so the count field must match the entries actually
        // present in the buffer.
        for (int i = 0; i < list.getResourceCount(); i++) {
            vr = new VideoResources();
            // The type 23 layout is a 4-byte index ID, a 1-byte name length plus the name, two
            // 6-byte BCD times and an 8-byte alarm. Other types use a 1-byte channel, the two
            // times, the alarm, then three single bytes.
            if ("23".equals(deviceType)) {
                vr.setIndexId(CoderUtil.getInt(buf));
                int fileNameLen = CoderUtil.getByte(buf);
                vr.setFileName(CoderUtil.getGBKString(buf, fileNameLen));
                //开始时间	BCD[6]
                vr.setStartTime(CoderUtil.getBCDDate(buf, 6));
                //结束时间	BCD[6]
                vr.setEndTime(CoderUtil.getBCDDate(buf, 6));
                vr.setAlarm(CoderUtil.getLong(buf));   //报警标志	 8
            } else {
                vr.setChannelNum(CoderUtil.getByte(buf));        //逻辑通道号
                //开始时间	BCD[6]
                vr.setStartTime(CoderUtil.getBCDDate(buf, 6));
                //结束时间	BCD[6]
                vr.setEndTime(CoderUtil.getBCDDate(buf, 6));
                //报警标志	 8
                vr.setAlarm(CoderUtil.getLong(buf));
                vr.setVideoType(CoderUtil.getByte(buf));    //音视频资源类型
                vr.setStreamType(CoderUtil.getByte(buf));   //码流类型
                vr.setStorageType(CoderUtil.getByte(buf));  //存储器类型
            }
            // File size is common to both layouts, so it is read after the branch.
            vr.setFileSize(CoderUtil.getInt(buf));  //文件大小	DWORD
            tempList.add(vr);
        }
        list.setResourcesList(tempList);
    }

    @Override
    public T808MsgBody getBody() {
        return list;
    }
}
