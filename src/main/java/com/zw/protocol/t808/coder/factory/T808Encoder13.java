/*
 * Chooses the encoder for the body of each downlink message that the platform sends to a terminal,
 * based on the message ID and the terminal's device type. convertBodyById tries a fixed chain of
 * lookups and returns the first non-null result. The chain runs driver-identity messages for two
 * device types first, then tables specific to the device type, then the shared common coder, then
 * the alarm-attachment and driver-photo messages, and finally the general message-ID table. Every
 * branch turns the incoming entity into the expected domain class by serialising it to JSON with
 * fastjson and parsing it back into that class. The chosen domain object is then wrapped in its
 * body encoder; a null result means no encoder exists for that combination.
 */
package com.zw.protocol.t808.coder.factory;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.t808.adas.T9028MediaStoragecj;
import com.zw.common.domain.t808.body.AlarmAck;
import com.zw.common.domain.t808.body.CallBack;
import com.zw.common.domain.t808.body.DeleteArea;
import com.zw.common.domain.t808.body.DeviceController;
import com.zw.common.domain.t808.body.DeviceUpload;
import com.zw.common.domain.t808.body.InterimTrace;
import com.zw.common.domain.t808.body.MultimediaSearch;
import com.zw.common.domain.t808.body.MultimediaUpload;
import com.zw.common.domain.t808.body.OneMultimediaUp;
import com.zw.common.domain.t808.body.Photograph;
import com.zw.common.domain.t808.body.PlantGeAck;
import com.zw.common.domain.t808.body.PlatformRsaKey;
import com.zw.common.domain.t808.body.QueryParams;
import com.zw.common.domain.t808.body.RecordCommand;
import com.zw.common.domain.t808.body.RegisterAck;
import com.zw.common.domain.t808.body.ReissueSubpackage;
import com.zw.common.domain.t808.body.SendQuiz;
import com.zw.common.domain.t808.body.SendTxt;
import com.zw.common.domain.t808.body.ServerTimeRsp;
import com.zw.common.domain.t808.body.TerminalSleepWakeUp;
import com.zw.common.domain.t808.body.TravelRecordCm;
import com.zw.common.domain.t808.body.VehicleController;
import com.zw.common.domain.t808.body.VideoCapture;
import com.zw.common.domain.t808.body.version13.InfoMsg13;
import com.zw.common.domain.t808.body.version13.MultimediaAck13;
import com.zw.common.domain.t808.body.version13.SetCircularArea13;
import com.zw.common.domain.t808.body.version13.SetEvent13;
import com.zw.common.domain.t808.body.version13.SetInfoMenu13;
import com.zw.common.domain.t808.body.version13.SetLine13;
import com.zw.common.domain.t808.body.version13.SetPhoneBook13;
import com.zw.common.domain.t808.body.version13.SetPolygonArea13;
import com.zw.common.domain.t808.body.version13.SetRectangleArea13;
import com.zw.common.domain.t808.body.version19.VehicleController19;
import com.zw.common.domain.t808.body.version19.beijing.AlarmFileReq;
import com.zw.common.domain.t808.body.version19.beijing.IdPhotoNotice;
import com.zw.common.domain.t808.body.version19.heilongjiang.PlatformInspection;
import com.zw.common.domain.t808.body.vesionsafety.IdentitySend;
import com.zw.common.domain.t808.f3.PenetrateDown13;
import com.zw.common.domain.t808.f3.SetParam13;
import com.zw.common.domain.t808.version19.AreaOrLine;
import com.zw.handle.DeviceManager;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.body.EnAlarmAck;
import com.zw.protocol.t808.coder.encode.body.EnCallBack;
import com.zw.protocol.t808.coder.encode.body.EnDeleteArea;
import com.zw.protocol.t808.coder.encode.body.EnDeviceController;
import com.zw.protocol.t808.coder.encode.body.EnDeviceUpload;
import com.zw.protocol.t808.coder.encode.body.EnInterimTrace;
import com.zw.protocol.t808.coder.encode.body.EnMultimediaSearch;
import com.zw.protocol.t808.coder.encode.body.EnMultimediaUpload;
import com.zw.protocol.t808.coder.encode.body.EnNoBodyMsg;
import com.zw.protocol.t808.coder.encode.body.EnOneMultimediaUp;
import com.zw.protocol.t808.coder.encode.body.EnPhotograph;
import com.zw.protocol.t808.coder.encode.body.EnPlantGeAck;
import com.zw.protocol.t808.coder.encode.body.EnPlatformRsaKey;
import com.zw.protocol.t808.coder.encode.body.EnQueryParams;
import com.zw.protocol.t808.coder.encode.body.EnRecordCommand;
import com.zw.protocol.t808.coder.encode.body.EnRegisterAck;
import com.zw.protocol.t808.coder.encode.body.EnReissueSubpackage;
import com.zw.protocol.t808.coder.encode.body.EnSendQuiz;
import com.zw.protocol.t808.coder.encode.body.EnSendTxt;
import com.zw.protocol.t808.coder.encode.body.EnTerminalSleepWakeUp;
import com.zw.protocol.t808.coder.encode.body.EnVehicleController;
import com.zw.protocol.t808.coder.encode.body.EnVideoCapture;
import com.zw.protocol.t808.coder.encode.body.F3.EnPenetrateDown13;
import com.zw.protocol.t808.coder.encode.body.F3.EnSetParam13;
import com.zw.protocol.t808.coder.encode.body.version13.EnInfoMsg13;
import com.zw.protocol.t808.coder.encode.body.version13.EnMultimediaAck13;
import com.zw.protocol.t808.coder.encode.body.version13.EnSetCircularArea13;
import com.zw.protocol.t808.coder.encode.body.version13.EnSetEvent13;
import com.zw.protocol.t808.coder.encode.body.version13.EnSetInfoMenu13;
import com.zw.protocol.t808.coder.encode.body.version13.EnSetLine13;
import com.zw.protocol.t808.coder.encode.body.version13.EnSetPhoneBook13;
import com.zw.protocol.t808.coder.encode.body.version13.EnSetPolygonArea13;
import com.zw.protocol.t808.coder.encode.body.version13.EnSetRectangleArea13;
import com.zw.protocol.t808.coder.encode.body.version13.EnTravelRecord;
import com.zw.protocol.t808.coder.encode.body.version13.EnTravelRecordcm;
import com.zw.protocol.t808.coder.encode.body.version19.EnAreaOrLine;
import com.zw.protocol.t808.coder.encode.body.version19.EnSendTxt19;
import com.zw.protocol.t808.coder.encode.body.version19.EnServerTimeAck;
import com.zw.protocol.t808.coder.encode.body.version19.EnSetCircularArea19;
import com.zw.protocol.t808.coder.encode.body.version19.EnSetLine19;
import com.zw.protocol.t808.coder.encode.body.version19.EnSetPolygonArea19;
import com.zw.protocol.t808.coder.encode.body.version19.EnSetRectangleArea19;
import com.zw.protocol.t808.coder.encode.body.version19.EnVehicleController19;
import com.zw.protocol.t808.coder.encode.body.version19.beijing.EnAlarmFileReq;
import com.zw.protocol.t808.coder.encode.body.version19.beijing.EnAlarmMessageDown;
import com.zw.protocol.t808.coder.encode.body.version19.beijing.EnIdPhotoNotice;
import com.zw.protocol.t808.coder.encode.body.version19.beijing.EnIdPhotoNoticeRsp;
import com.zw.protocol.t808.coder.encode.body.version19.heilongjiang.EnPlatformInspection;
import com.zw.protocol.t808.coder.encode.body.versionsafety.EnIdentityDiscernAck;
import com.zw.protocol.t808.coder.encode.body.versionsafety.EnIdentitySend;
import com.zw.protocol.t808.coder.encode.body.versionsafety.EnT9208MediaStoragecj;

import java.util.Objects;

/**
 * 2013版部标下行消息体编码器, 按消息ID与设备类型选择消息体编码实现
 */
public class T808Encoder13 extends T808MsgEncoder {

    /**
     * Hands both arguments straight to the parent encoder; this class adds only the choice of body
     * encoder.
     */
    public T808Encoder13(String protocolVersion, DeviceManager deviceManager) {
        super(protocolVersion, deviceManager);
    }

    /**
     * The order of the lookups below sets precedence. For example, with device type "20" and msgId
     * 0x8300, driverCertification returns null and the 2019 table returns EnSendTxt19. The general
     * table's EnSendTxt is never reached for that device type, even though it lists the same ID.
     */
    @Override
    protected T808EnCodeBody convertBodyById(Object entity, Integer msgId, String deviceType) {
        // This runs before any other lookup, so for device types "15" and "17" the IDs 0x8E10 and
        // 0x8E11 cannot be taken by a later table. Because Java switches on a String, a null
        // deviceType throws NullPointerException here.
        T808EnCodeBody body = driverCertification(msgId, entity, deviceType);
        if (Objects.nonNull(body)) {
            return body;
        }
        //按设备类型处理协议差异的消息体
        switch (deviceType) {
            // Device types using the 2019-style tables; an ID missing from that table leaves body
            // null and continues down the chain.
            case "11":
            case "20":
            case "21":
            case "24":
            case "25":
                body = getVersion19CodeBody(msgId, entity, deviceType);
                break;
            // Types "15" and "17" are also handled earlier by driverCertification; here this group
            // only adds the 0x8208/0x9208 attachment encoder.
            case "12":
            case "14":
            case "13":
            case "16":
            case "15":
            case "17":
            case "18":
            case "19":
                body = getSupplement2013CodeBody(msgId, entity, deviceType);
                break;
            // Any other device type skips the type-specific tables and goes straight to the common
            // coder.
            default:
                break;
        }
        if (Objects.nonNull(body)) {
            return body;
        }
        //公共消息体
        body = T808CommonCoder.getCommonCodeBody(entity, msgId, deviceType);
        if (body != null) {
            return body;
        }
        // These IDs do not depend on device type and do not overlap with the general table below,
        // so the two steps could swap order without changing results.
        body = beiJinSafety(entity, msgId, deviceType);
        if (body != null) {
            return body;
        }
        // msgId is unboxed for this switch, so a null Integer throws NullPointerException; unknown
        // IDs fall to the default and yield null.
        switch (msgId) {
            case 0x8001: //平台通用应答
                // The toJSONString/parseObject round trip lets callers pass any object, such as a
                // map or another bean, whose JSON field names match the target class.
                return new EnPlantGeAck(JSON.parseObject(JSON.toJSONString(entity), PlantGeAck.class));
            case 0x8003: //补传分包请求
                return new EnReissueSubpackage(JSON.parseObject(JSON.toJSONString(entity), ReissueSubpackage.class));
            case 0x8100: //终端注册应答
                return new EnRegisterAck(JSON.parseObject(JSON.toJSONString(entity), RegisterAck.class));
            case 0x8103: //设置终端参数
                return new EnSetParam13(JSON.parseObject(JSON.toJSONString(entity), SetParam13.class), deviceType);
            case 0x8105: //控制终端
                return new EnDeviceController(JSON.parseObject(JSON.toJSONString(entity), DeviceController.class));
            case 0x8106: //查询终端参数
                return new EnQueryParams(JSON.parseObject(JSON.toJSONString(entity), QueryParams.class));
            case 0x8108: //下发终端升级包
                return new EnDeviceUpload(JSON.parseObject(JSON.toJSONString(entity), DeviceUpload.class));
            case 0x8201: //位置信息查询
                // Location query carries no body, so entity is not read at all.
                return new EnNoBodyMsg();
            case 0x8202: //临时位置跟踪控制
                return new EnInterimTrace(JSON.parseObject(JSON.toJSONString(entity), InterimTrace.class));
            case 0x8203: //人工确认报警消息
                return new EnAlarmAck(JSON.parseObject(JSON.toJSONString(entity), AlarmAck.class));
            case 0x8300: //文本信息下发
                return new EnSendTxt(JSON.parseObject(JSON.toJSONString(entity), SendTxt.class));
            case 0x8301: //设置事件
                return new EnSetEvent13(JSON.parseObject(JSON.toJSONString(entity), SetEvent13.class));
            case 0x8302: //提问下发
                return new EnSendQuiz(JSON.parseObject(JSON.toJSONString(entity), SendQuiz.class));
            case 0x8303: //设置信息点播菜单
                return new EnSetInfoMenu13(JSON.parseObject(JSON.toJSONString(entity), SetInfoMenu13.class));
            case 0x8304: //信息服务
                return new EnInfoMsg13(JSON.parseObject(JSON.toJSONString(entity), InfoMsg13.class));
            case 0x8400: //电话回拨
                return new EnCallBack(JSON.parseObject(JSON.toJSONString(entity), CallBack.class));
            case 0x8401: //设置电话本
                return new EnSetPhoneBook13(JSON.parseObject(JSON.toJSONString(entity), SetPhoneBook13.class));
            case 0x8500: //车辆控制
                return new EnVehicleController(JSON.parseObject(JSON.toJSONString(entity), VehicleController.class));
            case 0x8600: //设置圆形区域
                return new EnSetCircularArea13(JSON.parseObject(JSON.toJSONString(entity), SetCircularArea13.class));
            // All four delete commands share one body layout and encoder; the message ID alone
            // tells the terminal which kind of area to remove.
            case 0x8601: //删除圆形区域
            case 0x8603: //删除矩形区域
            case 0x8605: //删除多边形区域
            case 0x8607: //删除路线
                return new EnDeleteArea(JSON.parseObject(JSON.toJSONString(entity), DeleteArea.class));
            case 0x8602: //设置矩形区域
                return new EnSetRectangleArea13(JSON.parseObject(JSON.toJSONString(entity), SetRectangleArea13.class));
            case 0x8604: //设置多边形区域
                return new EnSetPolygonArea13(JSON.parseObject(JSON.toJSONString(entity), SetPolygonArea13.class));
            case 0x8606: //设置路线
                return new EnSetLine13(JSON.parseObject(JSON.toJSONString(entity), SetLine13.class));
            case 0x8700: //行驶记录数据采集命令
                // Only this case passes the inherited protocolVersion, so the collection command
                // body can vary with the protocol version.
                return new EnTravelRecordcm(JSON.parseObject(JSON.toJSONString(entity), TravelRecordCm.class), protocolVersion);

            case 0x8701: //行驶记录参数下传命令
                // Parses into the same TravelRecordCm class as 0x8700 but uses a different encoder
                // and gets no protocol version.
                return new EnTravelRecord(JSON.parseObject(JSON.toJSONString(entity), TravelRecordCm.class));
            case 0x8800: //多媒体数据上传应答
                return new EnMultimediaAck13(JSON.parseObject(JSON.toJSONString(entity), MultimediaAck13.class));
            case 0x8801: //摄像头立即拍摄命令
                return new EnPhotograph(JSON.parseObject(JSON.toJSONString(entity), Photograph.class));
            case 0x8802: //存储多媒体数据检索
                return new EnMultimediaSearch(JSON.parseObject(JSON.toJSONString(entity), MultimediaSearch.class));
            case 0x8803: //存储多媒体数据上传
                return new EnMultimediaUpload(JSON.parseObject(JSON.toJSONString(entity), MultimediaUpload.class));
            case 0x8804: //录音开始命令
                return new EnRecordCommand(JSON.parseObject(JSON.toJSONString(entity), RecordCommand.class));
            case 0x8805: //单条存储多媒体数据检索上传命令
                return new EnOneMultimediaUp(JSON.parseObject(JSON.toJSONString(entity), OneMultimediaUp.class));
            case 0x8900: //数据下行透传
                // Like 0x8103, this encoder also takes deviceType, so its output can differ per
                // device type.
                return new EnPenetrateDown13(JSON.parseObject(JSON.toJSONString(entity), PenetrateDown13.class), deviceType);
            case 0x8A00: //平台RSA公钥
                return new EnPlatformRsaKey(JSON.parseObject(JSON.toJSONString(entity), PlatformRsaKey.class));
            case 0x8B30: //视频抓拍
                return new EnVideoCapture(JSON.parseObject(JSON.toJSONString(entity), VideoCapture.class));
            case 0x9401: //终端休眠唤醒
                return new EnTerminalSleepWakeUp(JSON.parseObject(JSON.toJSONString(entity), TerminalSleepWakeUp.class));
            // Returning null here tells the caller that no encoder exists for this message ID and
            // device type.
            default:
                return null;
        }
    }

    /**
     * Reached for every device type, but only after the type-specific tables and the common coder
     * have returned null.
     */
    private T808EnCodeBody beiJinSafety(Object entity, Integer msgId, String deviceType) {
        switch (msgId) {
            case 0x9502: //报警附件信息上传请求
                return new EnAlarmFileReq(JSON.parseObject(JSON.toJSONString(entity), AlarmFileReq.class));
            case 0x9504: //报警信息下发
                // Parsed without a target class, so the encoder receives a generic fastjson
                // JSONObject rather than a typed domain object.
                return new EnAlarmMessageDown(JSON.parseObject(JSON.toJSONString(entity)));
            case 0x9506: //驾驶员照片下发请求
                return new EnIdPhotoNotice(JSON.parseObject(JSON.toJSONString(entity), IdPhotoNotice.class));
            case 0x9507: //驾驶员照片下发请求反馈
                // Reads the same IdPhotoNotice fields as 0x9506 but wraps them in the feedback
                // encoder.
                return new EnIdPhotoNoticeRsp(JSON.parseObject(JSON.toJSONString(entity), IdPhotoNotice.class));
            default:
                return null;
        }
    }

    //驾驶员身份验证消息
    private T808EnCodeBody driverCertification(Integer msgId, Object entity, String deviceType) {
        // Only device types "15" and "17" take part; for them, only 0x8E10 and 0x8E11 produce an
        // encoder.
        switch (deviceType) {
            case "17":
            case "15":
                switch (msgId) {
                    case 0x8E10: //驾驶员身份验证应答
                        return new EnIdentityDiscernAck(JSON.parseObject(JSON.toJSONString(entity), ReissueSubpackage.class));
                    case 0x8E11: //驾驶员身份信息下发
                        return new EnIdentitySend(JSON.parseObject(JSON.toJSONString(entity), IdentitySend.class));
                    default:
                        return null;
                }
            // Any other device type returns null at once, without looking at msgId.
            default:
                return null;
        }
    }

    /**
     * 按设备类型选择的差异消息体编码
     *
     * @param msgId      消息ID
     * @param entity     消息体
     * @param deviceType 设备类型
     * @return 消息体编码器, 不支持时为null
     */
    public T808EnCodeBody getSupplement2013CodeBody(Integer msgId, Object entity, String deviceType) {
        // Both IDs produce the same attachment encoder, which also takes deviceType so it can vary
        // its output per type.
        switch (msgId) {
            case 0x8208:
            case 0x9208: //报警附件上传指令
                return new EnT9208MediaStoragecj(JSON.parseObject(JSON.toJSONString(entity), T9028MediaStoragecj.class), deviceType);
            default:
                return null;
        }
    }

    /**
     * 2019版协议差异消息体编码
     *
     * @param msgId      消息ID
     * @param entity     消息体
     * @param deviceType 设备类型
     * @return 消息体编码器, 不支持时为null
     */
    public T808EnCodeBody getVersion19CodeBody(Integer msgId, Object entity, String deviceType) {
        // For 0x9208 this uses the same encoder and domain class as getSupplement2013CodeBody. IDs
        // not listed here return null and fall through to the common coder and the 2013 table.
        switch (msgId) {
            case 0x8004: //服务器时间应答
                return new EnServerTimeAck(JSON.parseObject(JSON.toJSONString(entity), ServerTimeRsp.class));
            case 0x8300: //文本信息下发
                return new EnSendTxt19(JSON.parseObject(JSON.toJSONString(entity), SendTxt.class));
            case 0x8500: //车辆控制
                return new EnVehicleController19(JSON.parseObject(JSON.toJSONString(entity), VehicleController19.class));
            case 0x8600: //设置圆形区域
                // This and the following area and line cases parse into the 2013 domain classes
                // but encode with their 2019 counterparts.
                return new EnSetCircularArea19(JSON.parseObject(JSON.toJSONString(entity), SetCircularArea13.class));
            case 0x8602: //设置矩形区域
                return new EnSetRectangleArea19(JSON.parseObject(JSON.toJSONString(entity), SetRectangleArea13.class));
            case 0x8604: //设置多边形区域
                return new EnSetPolygonArea19(JSON.parseObject(JSON.toJSONString(entity), SetPolygonArea13.class));
            case 0x8606: //设置路线
                return new EnSetLine19(JSON.parseObject(JSON.toJSONString(entity), SetLine13.class));
            case 0x8608: //查询区域或线路数据
                // Area/line query exists only in this table, so it is supported only for device
                // types "11", "20", "21", "24" and "25".
                return new EnAreaOrLine(JSON.parseObject(JSON.toJSONString(entity), AreaOrLine.class));
            case 0x9208: //报警附件上传指令
                return new EnT9208MediaStoragecj(JSON.parseObject(JSON.toJSONString(entity), T9028MediaStoragecj.class), deviceType);
            case 0x9710: //平台巡检
                // Platform inspection likewise appears only here, so other device types get null
                // for 0x9710.
                return new EnPlatformInspection(JSON.parseObject(JSON.toJSONString(entity), PlatformInspection.class));
            default:
                return null;
        }
    }

}
