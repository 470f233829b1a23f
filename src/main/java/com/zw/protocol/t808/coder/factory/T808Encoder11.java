/*
 * Turns an outbound platform message object into the encoder for its body, for the protocol line
 * built from "11"-suffixed domain and encoder classes. convertBodyById is the hook the
 * T808MsgEncoder parent calls with a message id and a loosely typed body. It first asks
 * T808CommonCoder for an encoder shared across protocol versions, and only on a null answer falls
 * back to this class's switch. Every switch case coerces the body into the expected domain type by
 * serialising it to JSON with fastjson and parsing that JSON back as the target class. Ids nobody
 * handles produce null.
 */
package com.zw.protocol.t808.coder.factory;

import com.alibaba.fastjson.JSON;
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
import com.zw.common.domain.t808.body.TravelRecordCm;
import com.zw.common.domain.t808.body.VehicleController;
import com.zw.common.domain.t808.body.version11.InfoMsg11;
import com.zw.common.domain.t808.body.version11.MultimediaAck11;
import com.zw.common.domain.t808.body.version11.PenetrateDown11;
import com.zw.common.domain.t808.body.version11.SetCircularArea11;
import com.zw.common.domain.t808.body.version11.SetEvent11;
import com.zw.common.domain.t808.body.version11.SetInfoMenu11;
import com.zw.common.domain.t808.body.version11.SetLine11;
import com.zw.common.domain.t808.body.version11.SetParam11;
import com.zw.common.domain.t808.body.version11.SetPhoneBook11;
import com.zw.common.domain.t808.body.version11.SetPolygonArea11;
import com.zw.common.domain.t808.body.version11.SetRectangleArea11;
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
import com.zw.protocol.t808.coder.encode.body.EnVehicleController;
import com.zw.protocol.t808.coder.encode.body.version11.EnInfoMsg11;
import com.zw.protocol.t808.coder.encode.body.version11.EnMultimediaAck11;
import com.zw.protocol.t808.coder.encode.body.version11.EnPenetrateDown11;
import com.zw.protocol.t808.coder.encode.body.version11.EnSetCircularArea11;
import com.zw.protocol.t808.coder.encode.body.version11.EnSetEvent11;
import com.zw.protocol.t808.coder.encode.body.version11.EnSetInfoMenu11;
import com.zw.protocol.t808.coder.encode.body.version11.EnSetLine11;
import com.zw.protocol.t808.coder.encode.body.version11.EnSetParam11;
import com.zw.protocol.t808.coder.encode.body.version11.EnSetPhoneBook11;
import com.zw.protocol.t808.coder.encode.body.version11.EnSetPolygonArea11;
import com.zw.protocol.t808.coder.encode.body.version11.EnSetRectangleArea11;
import com.zw.protocol.t808.coder.encode.body.version13.EnTravelRecord;
import com.zw.protocol.t808.coder.encode.body.version13.EnTravelRecordcm;

/**
 * Supplies only the version-specific id-to-encoder table; framing and the use of protocolVersion
 * and the DeviceManager are left to T808MsgEncoder.
 */
public class T808Encoder11 extends T808MsgEncoder {


    /**
     * Passes both arguments straight to the parent. The protocolVersion given here is later read
     * by the travel-record command case.
     */
    public T808Encoder11(String protocolVersion, DeviceManager deviceManager) {
        super(protocolVersion, deviceManager);
    }

    /**
     * body may be any object whose JSON field names match the target domain class, for example a
     * Map or another bean. Fields that match nothing are dropped by the round trip, and missing
     * ones keep the target class's defaults.
     */
    @Override
    protected T808EnCodeBody convertBodyById(Object body, Integer msgId, String deviceType) {
        // The common coder is consulted first, so an id it answers for never reaches the switch
        // below. A case added here for such an id would have no effect.
        T808EnCodeBody codeBody = T808CommonCoder.getCommonCodeBody(body, msgId, deviceType);
        if (codeBody != null) {
            return codeBody;
        }
        T808EnCodeBody temp;
        switch (msgId) {
            case 32769:// 平台通用应答
                // The toJSONString/parseObject pair is a copy-by-serialisation. It lets callers
                // pass whatever representation they hold rather than an exact PlantGeAck instance,
                // at the cost of a full JSON encode and decode per message.
                temp = new EnPlantGeAck(JSON.parseObject(JSON.toJSONString(body), PlantGeAck.class));
                break;
            case 32771://补发分包请求
                temp = new EnReissueSubpackage(JSON.parseObject(JSON.toJSONString(body), ReissueSubpackage.class));
                break;
            case 33024://注册应答
                temp = new EnRegisterAck(JSON.parseObject(JSON.toJSONString(body), RegisterAck.class));
                break;
            case 33027://设置终端参数
                // Setting terminal parameters is the only switch case that forwards deviceType to
                // its encoder, so the byte layout of a parameter can vary by device type.
                temp = new EnSetParam11(JSON.parseObject(JSON.toJSONString(body), SetParam11.class), deviceType);
                break;
            case 33029://终端控制
                temp = new EnDeviceController(JSON.parseObject(JSON.toJSONString(body), DeviceController.class));
                break;
            case 33030://查询指定终端参数
                temp = new EnQueryParams(JSON.parseObject(JSON.toJSONString(body), QueryParams.class));
                break;
            case 33032://下发终端升级包
                temp = new EnDeviceUpload(JSON.parseObject(JSON.toJSONString(body), DeviceUpload.class));
                break;
            case 33282://临时跟踪控制
                temp = new EnInterimTrace(JSON.parseObject(JSON.toJSONString(body), InterimTrace.class));
                break;
            case 33283:// 报警确认
                temp = new EnAlarmAck(JSON.parseObject(JSON.toJSONString(body), AlarmAck.class));
                break;
            case 33536://文本下行
                temp = new EnSendTxt(JSON.parseObject(JSON.toJSONString(body), SendTxt.class));
                break;
            case 33537://事件下行
                temp = new EnSetEvent11(JSON.parseObject(JSON.toJSONString(body), SetEvent11.class));
                break;
            case 33538://提问下发
                temp = new EnSendQuiz(JSON.parseObject(JSON.toJSONString(body), SendQuiz.class));
                break;
            case 33539://信息点播菜单设置
                temp = new EnSetInfoMenu11(JSON.parseObject(JSON.toJSONString(body), SetInfoMenu11.class));
                break;
            case 33540://信息服务
                temp = new EnInfoMsg11(JSON.parseObject(JSON.toJSONString(body), InfoMsg11.class));
                break;
            case 33792://电话回拨
                temp = new EnCallBack(JSON.parseObject(JSON.toJSONString(body), CallBack.class));
                break;
            case 33793://设置电话本
                temp = new EnSetPhoneBook11(JSON.parseObject(JSON.toJSONString(body), SetPhoneBook11.class));
                break;
            case 34048://车辆控制
                temp = new EnVehicleController(JSON.parseObject(JSON.toJSONString(body), VehicleController.class));
                break;
            case 34304://设置圆形区域
                temp = new EnSetCircularArea11(JSON.parseObject(JSON.toJSONString(body), SetCircularArea11.class));
                break;
            case 34305://删除圆形区域
                // All four delete ids (circle 34305, rectangle 34307, polygon 34309, route 34311)
                // reuse EnDeleteArea with the same DeleteArea shape. The caller's msgId is the
                // only thing distinguishing the area kind on the wire.
                temp = new EnDeleteArea(JSON.parseObject(JSON.toJSONString(body), DeleteArea.class));
                break;
            case 34306://设置矩形区域
                temp = new EnSetRectangleArea11(JSON.parseObject(JSON.toJSONString(body), SetRectangleArea11.class));
                break;
            case 34307://删除矩形区域
                temp = new EnDeleteArea(JSON.parseObject(JSON.toJSONString(body), DeleteArea.class));
                break;
            case 34308://设置多边形区域
                temp = new EnSetPolygonArea11(JSON.parseObject(JSON.toJSONString(body), SetPolygonArea11.class));
                break;
            case 34309://删除多边形区域
                temp = new EnDeleteArea(JSON.parseObject(JSON.toJSONString(body), DeleteArea.class));
                break;
            case 34310://设置路线
                temp = new EnSetLine11(JSON.parseObject(JSON.toJSONString(body), SetLine11.class));
                break;
            case 34311://删除路线
                temp = new EnDeleteArea(JSON.parseObject(JSON.toJSONString(body), DeleteArea.class));
                break;
            case 34560://行驶记录采集命令
                // The travel-record collection command gets the inherited protocolVersion, so its
                // encoding can change with the version this encoder was built for. The same
                // TravelRecordCm type is also used by the next case.
                temp = new EnTravelRecordcm(JSON.parseObject(JSON.toJSONString(body), TravelRecordCm.class), protocolVersion);
                break;
            case 34561://行驶记录参数下传
                // Parameter download (34561) parses the same TravelRecordCm class as the
                // collection command but uses a different encoder, which takes no version
                // argument.
                temp = new EnTravelRecord(JSON.parseObject(JSON.toJSONString(body), TravelRecordCm.class));
                break;
            case 34816://多媒体数据上传应答
                temp = new EnMultimediaAck11(JSON.parseObject(JSON.toJSONString(body), MultimediaAck11.class));
                break;
            case 34817://摄像头立即拍摄
                temp = new EnPhotograph(JSON.parseObject(JSON.toJSONString(body), Photograph.class));
                break;
            case 34818://存储多媒体数据检索
                temp = new EnMultimediaSearch(JSON.parseObject(JSON.toJSONString(body), MultimediaSearch.class));
                break;
            case 34819://存储多媒体数据上传
                temp = new EnMultimediaUpload(JSON.parseObject(JSON.toJSONString(body), MultimediaUpload.class));
                break;
            case 34820://录音开始命令
                temp = new EnRecordCommand(JSON.parseObject(JSON.toJSONString(body), RecordCommand.class));
                break;
            case 34821://单条存储多媒体数据上传
                temp = new EnOneMultimediaUp(JSON.parseObject(JSON.toJSONString(body), OneMultimediaUp.class));
                break;
            case 35072://透传下行
                // Pass-through downlink (0x8900) is encoded by the version-11 encoder from its own
                // PenetrateDown11 type.
                temp = new EnPenetrateDown11(JSON.parseObject(JSON.toJSONString(body), PenetrateDown11.class));
                break;
            case 35328://服务器公钥
                temp = new EnPlatformRsaKey(JSON.parseObject(JSON.toJSONString(body), PlatformRsaKey.class));
                break;
            // Any id missing from both the common coder and this switch returns null. The caller
            // therefore has to treat null as "no encoder for this id" instead of relying on an
            // exception.
            default:
                temp = null;
                break;
        }
        return temp;
    }
}
