/*
 * Chooses the body decoder for each message of the 2013 protocol version by trying tables in a
 * fixed order and returning the first non-null decoder: empty body, then the shared video table in
 * T808CommonCoder, then the identity table for device types "15" and "17", then a table picked by
 * device type, and finally the general switch. Because of this order the same message ID can map
 * to different classes: 0x0100 becomes DeRegister19 for device type "11" but DeRegister for a type
 * with no table of its own. The tables for "21", "24" and "25" each add their own IDs and fall
 * back to the table used for "11" and "20".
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
import com.zw.protocol.t808.coder.decode.body.version.DeDriverInfo13;
import com.zw.protocol.t808.coder.decode.body.version.DeDriverRecordUpload13;
import com.zw.protocol.t808.coder.decode.body.version.DePenetrateUp13;
import com.zw.protocol.t808.coder.decode.body.version19.DeAreaOrline;
import com.zw.protocol.t808.coder.decode.body.version19.DeAttrAck19;
import com.zw.protocol.t808.coder.decode.body.version19.DeAuth19;
import com.zw.protocol.t808.coder.decode.body.version19.DeDriverInfo19;
import com.zw.protocol.t808.coder.decode.body.version19.DeRegister19;
import com.zw.protocol.t808.coder.decode.body.version19.DeReissueSubpackage;
import com.zw.protocol.t808.coder.decode.body.version19.DeUploadZhongWei2019Ack;
import com.zw.protocol.t808.coder.decode.body.version19.beijing.DeAlarmFileRsp;
import com.zw.protocol.t808.coder.decode.body.version19.beijing.DeIdPhotoReq;
import com.zw.protocol.t808.coder.decode.body.version19.heilongjiang.DeDeviceRepair;
import com.zw.protocol.t808.coder.decode.body.version19.heilongjiang.DeDriverComparisonResults;
import com.zw.protocol.t808.coder.decode.body.version19.heilongjiang.DePlatformInspection;
import com.zw.protocol.t808.coder.decode.body.versionsafety.DeIdentityAck;
import com.zw.protocol.t808.coder.decode.body.versionsafety.DeIdentityDiscern;
import com.zw.protocol.t808.coder.decode.body.versionsafety.DeIdentityFindAck;

import io.netty.buffer.ByteBuf;

import java.util.Objects;

/****
 * 解析2013版本主类
 *
 */
public class T808Decoder13 extends T808MsgDecoder{

    /**
     * Passes all arguments unchanged to T808MsgDecoder and adds no state.
     */
    public T808Decoder13( DeviceManager deviceManager, RegisterManager registerManager, String title, String protocolType) {
        super(deviceManager, registerManager, title, protocolType);
    }

    /***
     * 根据消息ID根据不同的协议进行分发
     * @param msgId
     * @param in
     * @param head
     * @return
     */
    @Override
    protected AbstractDeCodeBody getBodyById(int msgId, ByteBuf in, DeCodeHead head,byte[] originalStr) {

        // bodySize comes from the header and bounds the decoders that take a length or an end
        // index.
        int bodySize = head.getBodySize();
        // A zero-length body returns DeNobodyMsg before any table is consulted.
        if (bodySize == 0) {//数据体为空
            return new DeNobodyMsg();
        }
        AbstractDeCodeBody body = T808CommonCoder.getCommonDecoder(msgId,in,head);
        // Earlier tables take precedence, so an ID matched here is never looked up by device type.
        if (Objects.nonNull(body)){
            return body;
        }
        //尝试驾驶员身份认证是否存在协议
        body = driverCertification(msgId,in,head);
        if (Objects.nonNull(body)){
            return body;
        }
        //按终端协议类型分发
        switch (head.getDeviceType()){
            case "11":
            case "20":
                // Types "11" and "20" use the base table directly, and the other types reach it
                // through their own fallbacks.
                body = getT808VersionBy2019( msgId, in, bodySize);
                break;
            case "21":
                body = getT808VersionBy2019ZhongWei( msgId, in, bodySize);
                break;
            case "24":
                // Types "24" and "25" each add IDs of their own, such as 0x1502 and 0x0706, ahead
                // of the base table.
                body = getT808VersionBy2019BeiJing( msgId, in, bodySize);
                break;
            case "25":
                body = getT808VersionBy2019HeiLongJiang( msgId, in, bodySize);
                break;
        }
        if (Objects.nonNull(body)){
            return body;
        }
        // From here the table mirrors T808Decoder11's, except that 0x0700, 0x0702 and 0x0900 use
        // the 2013 classes and the pass-through decoder also receives the device type.
        String deviceType = head.getDeviceType();//终端类型
        switch (msgId) {
            //section1 0x0000-项目相关解析
            case 0x0001: //0x0001：终端通用应答
                body = new DeDeviceGeAck(in);
                break;
            case 0x8001: //0x8001：平台通用应答
                body = new DeClientGeAck(in);
                break;
            //section2 0x0100-终端注册\鉴权
            case 0x0100://0x0100终端注册
                // Reached only for device types without a 2019 registration handler, because types
                // "11", "20", "21", "24" and "25" were already answered by DeRegister19.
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
                body = new DeParamAck(in, bodySize,head.getDeviceType());
                break;
            case 0x0107://0x0107查询终端属性应答
                body = new DeAttrAck(in);
                break;
            case 0x0108://0x0108终端升级结果通知
                body = new DeUploadAck(in);
                break;
            //section3 位置基础信息
            case 0x0200://0x0200位置信息汇报
                // The end index is the current reader index plus bodySize; for example, reader 20
                // and bodySize 28 give 48.
                body = new DeT808GpsInfo(in, in.readerIndex() + bodySize,deviceType,originalStr,false);
                break;
            case 0x0201://0x0201 位置信息查询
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
                // Vehicle-control replies use the same end-index form as position messages and
                // also receive the original frame bytes.
                body = new DeVehicleControlAck(in, in.readerIndex() + bodySize,head.getDeviceType(),originalStr,false);
                break;
            //section5 多媒体数据部分
            case 0x0800://0x0800 多媒体事件信息上传
                body = new DeMultimediaEvent(in);
                break;
            case 0x0801://0x0801多媒体数据上传
                body = new DeMultimediaData(in, head.getDeviceType(),false);
                break;
            case 0x0805://0x0805 摄像头应答
                body = new DeCameraAck(in);
                break;
            case 0x0802://0x0802 存储多媒体检索应答
                body = new DeMultimediaSearchAck(in, head.getDeviceType(),false);
                break;
            //section6 数据传输
            case 0x0900://0x0900 数据上行传输
                body = new DePenetrateUp13(in, bodySize,head.getDeviceType());
                break;
            //section7 数据上行压缩
            case 0x0901://0x0901 数据压缩上行传输
                body = new DeCompress(in, bodySize);
                break;
            //section8 驾驶员信息
            case 0x0700://0x0700 行驶记录数据上传
                body = new DeDriverRecordUpload13(in);
                break;
            case 0x0701://0x0701 电子运单上报
                body = new DeEawb(in,bodySize);
                break;
            case 0x0702://0x0702 人员信息上报
                body = new DeDriverInfo13(in);
                break;
            case 0x0704://0x0704 定位数据批量上传
                // Batch position uploads get the original bytes but no end index.
                body = new DeBatchGpsInfo(in, head.getDeviceType(),originalStr,false);
                break;
            case 0x0705://0x0705 CAN数据上传
                body = new DeCanDataUpload(in);
                break;
            default:
                // Any unmatched ID yields DeNobodyMsg, so this method never returns null.
                body = new DeNobodyMsg();
                break;
        }
        return body;
    }

    /***
     * 获取交通部协议表示的数据
     * @param msgId
     * @param in
     * @param bodySize
     * @return
     */
    private AbstractDeCodeBody getT808VersionBy2019(int msgId, ByteBuf in, int bodySize){
        // Returns null for IDs outside its six cases, letting the caller fall through to the
        // general switch.
        AbstractDeCodeBody body = null;
       switch (msgId){
           //0x0005终端补传分包
           case 0x0005:
               // 0x0005 and 0x0608 appear only in this table, so for device types that never reach
               // it they decode as DeNobodyMsg.
               body = new DeReissueSubpackage(in);
               break;
           //0x0100 终端注册
           case 0x0100:
               // The registration and authentication decoders in this table get bodySize, while
               // the other cases read from the buffer alone.
               body = new DeRegister19(in, bodySize);
               break;
           //0x0102 终端鉴权
           case 0x0102:
               body = new DeAuth19(in,bodySize);
               break;
           //0x0107 终端属性应答
           case 0x0107:
               body = new DeAttrAck19(in);
               break;
           //0x0608 区域或线路数据应答
           case 0x0608:
               body = new DeAreaOrline(in);
               break;
           // For these device types 0x0702 is decoded by DeDriverInfo19 instead of DeDriverInfo13.
           case 0x0702:// 0x0702驾驶员身份信息采集上报
               body = new DeDriverInfo19(in);
               break;
           default:
               break;
       }
        return body;
    }

    /**
     * 山东标准部分协议
     * @param msgId
     * @param in
     * @param bodySize
     * @return
     */
    private AbstractDeCodeBody getT808VersionBy2019ZhongWei(int msgId, ByteBuf in, int bodySize){
        AbstractDeCodeBody body = null;
        // Only 0x0108 is overridden here, with DeUploadZhongWei2019Ack replacing DeUploadAck, and
        // a null result is retried in the base table.
        switch (msgId){
            case 0x0108://0x0108终端升级结果通知
                body = new DeUploadZhongWei2019Ack(in);
                break;
        }
        //可能也存在交通部协议
        if (body == null){
            // If the base table also returns null, that null reaches getBodyById and the general
            // switch decides.
            body = getT808VersionBy2019(msgId,in,bodySize);
        }
        return body;
    }

    /**
     * 北京标准部分协议
     * @param msgId
     * @param in
     * @param bodySize
     * @return
     */
    private AbstractDeCodeBody getT808VersionBy2019BeiJing(int msgId, ByteBuf in, int bodySize){
        AbstractDeCodeBody body = null;
        // 0x1505 reuses the general DeUploadAck class under a different ID, while 0x1502 and
        // 0x1507 have decoders of their own.
        switch (msgId){
            case 0x1502:
                body = new DeAlarmFileRsp(in);
                break;
            case 0x1505:
                body = new DeUploadAck(in);
                break;
            case 0x1507:
                body = new DeIdPhotoReq(in);
                break;
            default:
                // The default branch delegates instead of leaving null, with the same effect as
                // the fallback in the "21" table.
                body = getT808VersionBy2019(msgId,in,bodySize);
                break;
        }
        return body;
    }

    /**
     * 黑龙江标准部分协议
     * @param msgId
     * @param in
     * @param bodySize
     * @return
     */
    private AbstractDeCodeBody getT808VersionBy2019HeiLongJiang(int msgId, ByteBuf in, int bodySize){
        AbstractDeCodeBody body = null;
        switch (msgId){
            case 0x0706://黑龙江的驾驶员比对结果
                body = new DeDriverComparisonResults(in);
                break;
            // 0x0710 is the only case in this table that receives the body length.
            case 0x0710:
                body = new DePlatformInspection(in,bodySize);
                break;
            case 0x0712://设备维修上报
                body = new DeDeviceRepair(in);
                break;
            default:
                body = getT808VersionBy2019(msgId,in,bodySize);
                break;
        }
        return body;
    }


    /***
     * 处理驾驶员身份认证的标准
     * @param msgId
     * @param in
     * @param head
     * @return
     */
    private AbstractDeCodeBody driverCertification(int msgId, ByteBuf in, DeCodeHead head){
        AbstractDeCodeBody body = null;
        // Other device types return null without msgId being examined, so only types "15" and "17"
        // ever reach the identity decoders.
        switch (head.getDeviceType()){
            case "17"://17
            case "15"://15
                // Both types share this table. An ID other than 0x0E10, 0x0E11 or 0x0E12 leaves
                // body null, and only DeIdentityDiscern is given the device type.
                switch (msgId){
                    case 0x0E10:
                        body = new DeIdentityDiscern(in,head.getDeviceType(),false);
                        break;
                    case 0x0E11:
                        body = new DeIdentityAck(in);
                        break;
                    case 0x0E12:
                        body = new DeIdentityFindAck(in);
                        break;
                    default:
                        break;
                }
                break;
        }
        return body;
    }
}
