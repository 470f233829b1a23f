package com.zw.common.domain.t808.video;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 平台下发音视频传输状态通知 0x9105
 */
@Data
public class VideoStateNotice implements T808MsgBody {
    /** 逻辑通道号 */
    private Integer channelNum;
    /** 丢包率(%) */
    private Integer lossRate;
}
