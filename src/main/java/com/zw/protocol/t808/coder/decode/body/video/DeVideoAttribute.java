package com.zw.protocol.t808.coder.decode.body.video;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.video.VideoAttribute;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 终端上传音视频属性	//T2019	F003
 */
public class DeVideoAttribute extends AbstractDeCodeBody {
    VideoAttribute va = new VideoAttribute();

    /**
     * Device type "23" sends a shorter body with no continuous-output byte and no maximum channel
     * counts. Those fields stay unset.
     */
    public DeVideoAttribute(ByteBuf buf, String deviceType) {
        va.setAudioCodeType(CoderUtil.getByte(buf));    //音频编码方式	Byte	S	0x00：无音频；0x01：ADPCMA；0x02：ADPCMB；
        va.setAudioChannelNumber(CoderUtil.getByte(buf));   //单通道数	Byte	S
        va.setSamplingrate(CoderUtil.getByte(buf));     //音频采样率	Byte	S 0：8kHz，1：22.05kHz，2：32kHz，3：44.1kHz，4：48kHz
        va.setSamplingBit(CoderUtil.getByte(buf));      //音频采样位数	Byte	S
        va.setAudioFrameLength(CoderUtil.getShort(buf));    //音频编码帧长度	Word	S
        // This must stay between the frame length and the video codec byte, or every later offset
        // shifts for other device types.
        if (!"23".equals(deviceType)) va.setIsContinuousOutput(CoderUtil.getByte(buf));     //是否支持连续出图	Byte	S
        va.setVideoCodeType(CoderUtil.getByte(buf));        //视频编码方式	Byte	S 0x00：无视频； 0x01：MEPG1；0x02 MPEG2； 0x03：MPEG4；0x04：H.264；0x05：H.265
        if (!"23".equals(deviceType)) {
            va.setMaxAudioChannelNum(CoderUtil.getByte(buf));     //支持最大音频物理通道数	Byte	S
            va.setMaxVideoChannelNum(CoderUtil.getByte(buf));     //支持最大视频物理通道数	Byte	S
        }

    }

    @Override
    public T808MsgBody getBody() {
        return va;
    }
}
