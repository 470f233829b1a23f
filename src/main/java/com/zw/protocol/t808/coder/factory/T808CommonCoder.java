/*
 * Holds the message-ID tables shared by the protocol versions. One maps inbound video and
 * passenger-flow message IDs to body decoders that read from the given buffer, and the other maps
 * outbound platform command IDs to body encoders. Both return null for an ID they do not list,
 * which T808Decoder11 and T808Decoder13 treat as the cue to try their own tables. Neither method
 * keeps state.
 */
package com.zw.protocol.t808.coder.factory;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.t808.body.MediaStorage;
import com.zw.common.domain.t808.f3.T9028MediaStorage;
import com.zw.common.domain.t808.video.CloudControl;
import com.zw.common.domain.t808.video.CloudRotateControl;
import com.zw.common.domain.t808.video.FileUploadControl;
import com.zw.common.domain.t808.video.RealTranmission;
import com.zw.common.domain.t808.video.RealTranmissionControl;
import com.zw.common.domain.t808.video.RemotePlayback;
import com.zw.common.domain.t808.video.RemotePlaybackControl;
import com.zw.common.domain.t808.video.VideoResources;
import com.zw.common.domain.t808.video.VideoResourcesMonth;
import com.zw.common.domain.t808.video.VideoStateNotice;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.protocol.t808.decode.DeCodeHead;
import com.zw.protocol.t808.coder.decode.body.DeDeviceUpMediaAck;
import com.zw.protocol.t808.coder.decode.body.video.DePassengerFlow;
import com.zw.protocol.t808.coder.decode.body.video.DeVideoAttribute;
import com.zw.protocol.t808.coder.decode.body.video.DeVideoResourcesList;
import com.zw.protocol.t808.coder.decode.body.video.DeVideoResourcesMonth;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.body.EnMediaStorage;
import com.zw.protocol.t808.coder.encode.body.version13.EnT9208MediaStorage;
import com.zw.protocol.t808.coder.encode.body.video.EnCloudControl;
import com.zw.protocol.t808.coder.encode.body.video.EnCloudRotateControl;
import com.zw.protocol.t808.coder.encode.body.video.EnFileUploadControl;
import com.zw.protocol.t808.coder.encode.body.video.EnRealTranmission;
import com.zw.protocol.t808.coder.encode.body.video.EnRealTranmissionControl;
import com.zw.protocol.t808.coder.encode.body.video.EnRemotePlayback;
import com.zw.protocol.t808.coder.encode.body.video.EnRemotePlaybackControl;
import com.zw.protocol.t808.coder.encode.body.video.EnVideoResources;
import com.zw.protocol.t808.coder.encode.body.video.EnVideoStateNotice;
import com.zw.protocol.t808.coder.encode.body.video.EnvideoResourcesMonth;

import io.netty.buffer.ByteBuf;

/****
 * 通用解码器:包含国标2011及以上的机构，需要注意根据不同协议进行解码、编码
 */
public  class T808CommonCoder {

    /***
     * 获取通用解码器，两个版本都包含消息解码器
     * @param msgId
     * @param in
     * @param head
     * @return
     */
    public static AbstractDeCodeBody getCommonDecoder(int msgId, ByteBuf in, DeCodeHead head){
        AbstractDeCodeBody body  = null ;
        // The header's device type is forwarded to the attribute and resource-list decoders only.
        String protocolType = head.getDeviceType();
        // Only IDs in this table are decoded here. For any other ID nothing is read, so the
        // buffer's reader index is unchanged and a later table can still read the body.
        switch (msgId) {
            //终端操作部分
            case 0x1003:// 视频附加属性
                body = new DeVideoAttribute( in, protocolType);
                break;
            case 0x1005:// 乘客流量
                body = new DePassengerFlow(in);
                break;
            //平台下发之后，终端的应答
            case 0x1205:// 终端上传所有音视频资源
                body = new DeVideoResourcesList( in, protocolType);
                break;
            // Both acknowledgements share one decoder class, which receives msgId along with the
            // buffer.
            case 0x1206:// 远程录像播放请求应答
            case 0x1208:// 平台下发查询音视频信息确认
                body = new DeDeviceUpMediaAck( in, msgId);
                break;
            case 0x120F:// 终端上月音视频日历资源
                body = new DeVideoResourcesMonth(in);
                break;
            default:
                break;
        }
        // Null for any other ID, including the ones the version decoders handle in their own
        // switches.
        return body;
    }

    /***
     * 标准协议编码器获取
     * @param body
     * @param msgId
     * @return
     */
    public static T808EnCodeBody getCommonCodeBody(Object body,Integer msgId,String deviceType){
        // Each encoder gets its typed model by serialising body to JSON and parsing it back into
        // the model class. Body may therefore be a map or any bean whose property names match the
        // model, and a body already of that class goes through the same round trip.
        switch ( msgId){
            case 0x9101://实时音视频传输请求
                // deviceType reaches only the encoders that take it: 0x9101, 0x9102, 0x9201,
                // 0x9205 and 0x9206.
                return new EnRealTranmission(JSON.parseObject(JSON.toJSONString(body), RealTranmission.class),deviceType);
            case 0x9102:
                return new EnRealTranmissionControl(JSON.parseObject(JSON.toJSONString(body), RealTranmissionControl.class),deviceType);
            case 0x9105://平台下发音视频状态通知
                return new EnVideoStateNotice(JSON.parseObject(JSON.toJSONString(body), VideoStateNotice.class));
            case 0x9201://远程录像回放请求
                return new EnRemotePlayback(JSON.parseObject(JSON.toJSONString(body), RemotePlayback.class),deviceType);
            case 0x9202://远程录像回放控制
                return new EnRemotePlaybackControl(JSON.parseObject(JSON.toJSONString(body), RemotePlaybackControl.class));
            case 0x9205://平台下发查询音视频信息消息
                return new EnVideoResources(JSON.parseObject(JSON.toJSONString(body), VideoResources.class),deviceType);
            case 0x9206://平台下发上传音视频属性请求
                return new EnMediaStorage(JSON.parseObject(JSON.toJSONString(body), MediaStorage.class),deviceType);
            case 0x9207://平台下发终端上传音视频文件控制请求
                return new EnFileUploadControl(JSON.parseObject(JSON.toJSONString(body), FileUploadControl.class));
            case 0x9208://平台推送终端审查音视频属性
                return new EnT9208MediaStorage(JSON.parseObject(JSON.toJSONString(body), T9028MediaStorage.class));
            case 0x920F://平台下发查询音视频日历消息
                return new EnvideoResourcesMonth(JSON.parseObject(JSON.toJSONString(body), VideoResourcesMonth.class));
            case 0x9301://平台下发云台旋转在0x9301
                return new EnCloudRotateControl(JSON.parseObject(JSON.toJSONString(body), CloudRotateControl.class));
            // IDs 0x9302 to 0x9306 all build an EnCloudControl from the same CloudControl model,
            // and the ID itself is not passed to the encoder.
            case 0x9302://平台下发云台控制在0x9302~0x9306
            case 0x9303:
            case 0x9304:
            case 0x9305:
            case 0x9306:
                return new EnCloudControl(JSON.parseObject(JSON.toJSONString(body), CloudControl.class));
            default:
                break;
        }
        // Any ID not listed above yields null, so the caller must handle a missing encoder.
        return  null;
    }

}
