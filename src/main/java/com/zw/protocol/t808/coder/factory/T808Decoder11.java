/*
 * Chooses the body decoder for each message of the 2011 protocol version by message ID, as the
 * getBodyById hook of T808MsgDecoder. An empty body short-circuits to DeNobodyMsg, then the shared
 * video table in T808CommonCoder is tried, and only if it has no entry does the local switch pick
 * a decoder. Unlike T808Decoder13, it does no dispatch by device type, so every terminal type is
 * decoded through the same table.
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
import com.zw.protocol.t808.coder.decode.body.version11.DeDriverInfo11;
import com.zw.protocol.t808.coder.decode.body.version11.DeDriverRecordUpload11;
import com.zw.protocol.t808.coder.decode.body.version11.DePenetrateUp11;

import io.netty.buffer.ByteBuf;

/****
 * 解析2011版本主类
 *
 */
public class T808Decoder11 extends T808MsgDecoder{

    /**
     * Passes all four arguments unchanged to T808MsgDecoder, and this class adds no state of its
     * own.
     */
    public T808Decoder11(DeviceManager deviceManager, RegisterManager registerManager, String title, String protocolType) {
        super(deviceManager, registerManager, title, protocolType);
    }

    /***
     * 根据消息ID解析数据体
     * @param msgId
     * @param in
     * @param head
     * @return
     */
    @Override
    protected AbstractDeCodeBody getBodyById(int msgId, ByteBuf in, DeCodeHead head,byte[] originalStr) {
        int bodySize = head.getBodySize();
        // Checked before the shared table, so a zero-length body never reaches any body decoder,
        // even for an ID listed there.
        if (bodySize == 0) {//数据体为空
            return new DeNobodyMsg();
        }
        // A non-null result from the shared table wins, so IDs such as 0x1003 or 0x1205 are never
        // decoded by the switch below.
        AbstractDeCodeBody body = T808CommonCoder.getCommonDecoder(msgId,in,head);
        if (body != null){
            return body;
        }
        // The header's device type is forwarded to the parameter, position, vehicle-control,
        // multimedia and batch decoders.
        String deviceType = head.getDeviceType();//终端类型
        switch (msgId) {
            //section1 0x0000-项目相关解析
            case 0x0001: //0x0001：终端通用应答，针对设备下发的指令，返回的应答
                body = new DeDeviceGeAck(in);
                break;
            case 0x8001: //0x8001：平台通用应答
                body = new DeClientGeAck(in);
                break;
            //section2 0x0100-终端注册\鉴权
            case 0x0100://0x0100终端注册
                // The registration, RSA key, registration reply and authentication decoders also
                // receive the header's body length.
                body = new DeRegister(in, bodySize);
                break;
            case 0x0A00://0x0A00 中心响应终端rsa公钥
                body = new DeDeviceRsaKey(in, bodySize);
                break;
            case 0x8100://0x8100 中心注册应答
                body = new DeRegisterAckTransponder(in, bodySize);
                break;
            case 0x0102://0x0102 终端鉴权
                body = new DeAuth(in, bodySize);
                break;
            case 0x0104://0x0104查询终端参数应答
                body = new DeParamAck(in, bodySize,deviceType);
                break;
            case 0x0107://0x0107查询终端属性应答
                body = new DeAttrAck(in);
                break;
            case 0x0108://0x0108终端升级结果通知
                body = new DeUploadAck(in);
                break;
            //section3 位置基础信息
            case 0x0200://0x0200位置信息汇报
                // The position decoder gets an end index, not a length: with the reader at 20 and
                // bodySize 28 it stops at 48. The original frame bytes are passed along as well.
                body = new DeT808GpsInfo(in, in.readerIndex() + bodySize,deviceType,originalStr,false);
                break;
            case 0x0201://0x0201 位置信息查询
                // Like 0x0200, this gets an absolute end index.
                body = new DeGpsInfoAck(in, in.readerIndex() + bodySize,deviceType,originalStr,false);
                break;
            //section4 事件部分：
            case 0x0301://0x0301 事件报告
                body = new DeReport(in);
                break;
            case 0x0302://0x0302 提问应答
                body = new DeAnswer(in);
                break;
            case 0x0303://0x0303 信息点播/取消
                body = new DeInfoManager(in);
                break;
            case 0x0500://0x0500 车辆控制应答
                // Vehicle-control replies get the same end-index form as position reports.
                body = new DeVehicleControlAck(in, in.readerIndex() + bodySize,deviceType,originalStr,false);
                break;
            //section5 多媒体数据部分
            case 0x0800://0x0800 多媒体事件信息上传
                body = new DeMultimediaEvent(in);
                break;
            case 0x0801://0x0801多媒体数据上传
                body = new DeMultimediaData(in, deviceType,false);
                break;
            case 0x0805://0x0805 摄像头应答
                body = new DeCameraAck(in);
                break;
            case 0x0802://0x0802 存储多媒体检索应答
                body = new DeMultimediaSearchAck(in, deviceType,false);
                break;
            //section6 数据传输
            case 0x0900://0x0900 数据上行传输
                // 0x0900 uses the 2011-specific DePenetrateUp11 and 0x0901 the shared DeCompress,
                // both given bodySize.
                body = new DePenetrateUp11(in, bodySize);
                break;
            //section7 数据上行压缩
            case 0x0901://0x0901 数据压缩上行传输
                body = new DeCompress(in, bodySize);
                break;
            //section8 驾驶员信息
            case 0x0700://0x0700 行驶记录数据上传
                // The 2011-specific classes for 0x0700 and 0x0702 are where this table differs
                // from the 2013 one, which uses DeDriverRecordUpload13 and DeDriverInfo13.
                body = new DeDriverRecordUpload11(in);
                break;
            case 0x0701://0x0701 电子运单上报
                body = new DeEawb(in,bodySize);
                break;
            case 0x0702://0x0702 人员信息上报
                body = new DeDriverInfo11(in);
                break;
            case 0x0704://0x0704 定位数据批量上传
                // Batch positions take the original bytes but no end index, unlike the single
                // position report.
                body = new DeBatchGpsInfo(in, deviceType,originalStr,false);
                break;
            case 0x0705://0x0705 CAN数据上传
                body = new DeCanDataUpload(in);
                break;
            default:
                // Unknown IDs with a non-empty body also yield DeNobodyMsg, so this method never
                // returns null.
                body = new DeNobodyMsg();
                break;
        }
        return body;
    }


}
