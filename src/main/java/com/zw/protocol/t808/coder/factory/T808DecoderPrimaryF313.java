/*
 * Decodes the body of an inbound T808 frame for the "原808-F3版" variant. The choice is made by
 * numeric message id once the header has been read. getBodyById is the hook the T808MsgDecoder
 * parent calls with the frame's shared ByteBuf, the parsed header and the raw frame bytes. It
 * returns one AbstractDeCodeBody whose constructor reads the body from the buffer. Frames with an
 * empty body and ids not listed in the switch both come back as a DeNobodyMsg.
 */
package com.zw.protocol.t808.coder.factory;

import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.protocol.t808.decode.DeCodeHead;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.protocol.t808.coder.decode.body.DeAnswer;
import com.zw.protocol.t808.coder.decode.body.DeAttrAck;
import com.zw.protocol.t808.coder.decode.body.DeAuth;
import com.zw.protocol.t808.coder.decode.body.DeBatchGpsInfo;
import com.zw.protocol.t808.coder.decode.body.DeCameraAck;
import com.zw.protocol.t808.coder.decode.body.DeCanDataUpload;
import com.zw.protocol.t808.coder.decode.body.DeClientGeAck;
import com.zw.protocol.t808.coder.decode.body.DeCompress;
import com.zw.protocol.t808.coder.decode.body.DeDeviceGeAck;
import com.zw.protocol.t808.coder.decode.body.DeDeviceRsaKey;
import com.zw.protocol.t808.coder.decode.body.DeDeviceUpMediaAck;
import com.zw.protocol.t808.coder.decode.body.DeEawb;
import com.zw.protocol.t808.coder.decode.body.DeGpsInfoAck;
import com.zw.protocol.t808.coder.decode.body.DeInfoManager;
import com.zw.protocol.t808.coder.decode.body.DeMultimediaData;
import com.zw.protocol.t808.coder.decode.body.DeMultimediaEvent;
import com.zw.protocol.t808.coder.decode.body.DeMultimediaSearchAck;
import com.zw.protocol.t808.coder.decode.body.DeNobodyMsg;
import com.zw.protocol.t808.coder.decode.body.DeParamAck;
import com.zw.protocol.t808.coder.decode.body.DeRegister;
import com.zw.protocol.t808.coder.decode.body.DeRegisterAckTransponder;
import com.zw.protocol.t808.coder.decode.body.DeReport;
import com.zw.protocol.t808.coder.decode.body.DeT808GpsInfo;
import com.zw.protocol.t808.coder.decode.body.DeUploadAck;
import com.zw.protocol.t808.coder.decode.body.DeVehicleControlAck;
import com.zw.protocol.t808.coder.decode.body.version.DeDriverInfo13;
import com.zw.protocol.t808.coder.decode.body.version.DeDriverRecordUpload13;
import com.zw.protocol.t808.coder.decode.body.version.DePenetrateUp13;
import com.zw.protocol.t808.coder.decode.body.video.DePassengerFlow;
import com.zw.protocol.t808.coder.decode.body.video.DeVideoAttribute;
import com.zw.protocol.t808.coder.decode.body.video.DeVideoResourcesList;
import com.zw.protocol.t808.coder.decode.body.video.DeVideoResourcesMonth;

import io.netty.buffer.ByteBuf;

/**
 * Differs from sibling decoders only in its constructor arguments and in which body class each
 * message id maps to; buffer handling and header parsing are left to T808MsgDecoder.
 */
public class T808DecoderPrimaryF313 extends T808MsgDecoder {


    public T808DecoderPrimaryF313(DeviceManager deviceManager, RegisterManager registerManager) {
        // Passes the two managers through unchanged, along with a fixed label and "1" that the
        // parent stores for this decoder variant.
        super(deviceManager, registerManager, "原808-F3版", "1");
    }


    /**
     * Ids in the switch are the decimal forms of the hexadecimal message ids, so 512 is 0x0200 and
     * 32769 is 0x8001. Each constructor reads from in starting at its current readerIndex, so the
     * caller must leave that index at the first body byte.
     */
    @Override
    protected AbstractDeCodeBody getBodyById(int msgId, ByteBuf in, DeCodeHead head, byte[] originalStr) {
        int msgSize = head.getBodySize();
        // A body size of 0 short-circuits before the switch, so even a known id such as 512 yields
        // a DeNobodyMsg and no body decoder touches the buffer.
        if (msgSize == 0) {
            return new DeNobodyMsg();
        }
        AbstractDeCodeBody body = null;
        // Device type from the header is handed to the decoders whose field layout depends on it;
        // the cases that call head.getDeviceType() inline read the same header property.
        String protocolType = head.getDeviceType();
        switch (msgId) {
            case 1:// 终端通用应答
                body = new DeDeviceGeAck(in);
                break;
            case 256://设备注册
                body = new DeRegister(in, msgSize);
                break;
            case 258://设备鉴权
                body = new DeAuth(in, msgSize);
                break;
            case 260://查询参数应答
                body = new DeParamAck(in, msgSize, head.getDeviceType());
                break;
            case 263://查询属性应答
                body = new DeAttrAck(in);
                break;
            case 264://远程升级
                body = new DeUploadAck(in);
                break;
            case 512://设备发送位置
                // These decoders take an absolute end position rather than a length. With
                // readerIndex 13 and msgSize 28, the position passed is 41, the index just past
                // the body.
                body = new DeT808GpsInfo(in, in.readerIndex() + msgSize, protocolType, originalStr, true);
                break;
            case 513:// 位置信息查询应答
                body = new DeGpsInfoAck(in, in.readerIndex() + msgSize, protocolType, originalStr, true);
                break;
            case 769://事件报告
                body = new DeReport(in);
                break;
            case 770://提问下发回复
                body = new DeAnswer(in);
                break;
            case 771://信息点播/取消
                body = new DeInfoManager(in);
                break;
            case 1280:// 车辆控制回复
                body = new DeVehicleControlAck(in, in.readerIndex() + msgSize, protocolType, originalStr, true);
                break;
            case 1792://行驶记录仪数据上传
                body = new DeDriverRecordUpload13(in);
                break;
            case 1793://电子运单上报
                body = new DeEawb(in, msgSize);
                break;
            case 1794://记录仪驾驶人身份信息上传ACK
                body = new DeDriverInfo13(in);
                break;
            case 1796://位置批量上传
                body = new DeBatchGpsInfo(in, protocolType, originalStr, true);
                break;
            case 1797://CAN总线数据上传
                body = new DeCanDataUpload(in);
                break;
            case 2048://图像/多媒体事件
                body = new DeMultimediaEvent(in);
                break;
            case 2049://图像/多媒体上传
                body = new DeMultimediaData(in, protocolType, true);
                break;
            case 2050://  图像/多媒体存储检索上传
                body = new DeMultimediaSearchAck(in, protocolType, true);
                break;
            case 2053://摄像头立即拍摄请求应答
                body = new DeCameraAck(in);
                break;
            case 2304://透传上行
                body = new DePenetrateUp13(in, msgSize, protocolType);
                break;
            case 2305://数据压缩上行
                body = new DeCompress(in, msgSize);
                break;
            case 2560://终端RSA公钥
                body = new DeDeviceRsaKey(in, msgSize);
                break;
            case 4099://音视频属性上传
                body = new DeVideoAttribute(in, head.getDeviceType());
                break;
            case 4101://上传乘客流量
                body = new DePassengerFlow(in);
                break;
            case 4613://上传音视频资源列表
                body = new DeVideoResourcesList(in, head.getDeviceType());
                break;
            // 4614 (0x1206) and 4616 (0x1208) share one decoder, which receives msgId so it can
            // tell the two apart.
            case 4614:
            case 4616:
                body = new DeDeviceUpMediaAck(in, msgId);
                break;
            case 32769://平台通用回复
                body = new DeClientGeAck(in);
                break;
            case 33024://注册应答
                body = new DeRegisterAckTransponder(in, msgSize);
                break;
            case 4623://上传音视频资源按月统计
                body = new DeVideoResourcesMonth(in);
                break;
            // An unrecognised id with a non-empty body also gives a DeNobodyMsg. Its bytes are not
            // read here, so what happens to them is left to the caller.
            default:
                body = new DeNobodyMsg();
                break;
        }
        return body;
    }

}
