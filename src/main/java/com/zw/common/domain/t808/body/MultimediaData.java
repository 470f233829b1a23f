package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 多媒体数据上传 0x0801
 */
@Data
public class MultimediaData implements T808MsgBody {
    /** 多媒体ID */
    private Long ID;
    /** 0图像 1音频 2视频 */
    private Integer type;
    /** 0JPEG 1TIF 2MP3 3WAV 4WMV */
    private Integer formatCode;
    private Integer eventCode;
    /** 通道ID */
    private Integer wayID;
    private T808GpsInfo gpsInfo;
    /** 多媒体数据包 */
    private byte[] data;
}
