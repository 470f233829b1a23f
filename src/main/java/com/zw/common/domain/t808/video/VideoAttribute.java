package com.zw.common.domain.t808.video;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 终端上传音视频属性 0x1003
 */
@Data
public class VideoAttribute implements T808MsgBody {

    /**
     * 音频编码方式
     */
    private Integer audioCodeType;

    /**
     * 音频声道数
     */
    private Integer audioChannelNumber;

    /**
     * 音频采样率
     */
    private Integer samplingrate;

    /**
     * 音频采样位数
     */
    private Integer samplingBit;

    /**
     * 音频帧长度
     */
    private Integer audioFrameLength;

    /**
     * 是否支持音频输出
     */
    private Integer isContinuousOutput;

    /**
     * 视频编码方式
     */
    private Integer videoCodeType;

    /**
     * 最大音频物理通道数
     */
    private Integer maxAudioChannelNum;

    /**
     * 最大视频物理通道数
     */
    private Integer maxVideoChannelNum;
}
