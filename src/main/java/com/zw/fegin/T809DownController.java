/*
 * Receives 809 gateway requests aimed at terminals and answers each with a platform ack. down
 * parses the request, fills missing description fields from the body, and calls toDevice. toDevice
 * finds the online 808 device by plate and colour, builds the 808 command for the sub-type, stores
 * the request description under the command's ID, phone and serial so the terminal's reply can be
 * routed back, queues progress tracking for upload commands, and then sends. The ack result is 0
 * when the command was sent and 1 in every other case.
 */
package com.zw.fegin;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.device.AbstractDevice;
import com.zw.common.domain.device.t808.T808Device;
import com.zw.common.domain.message.Message;
import com.zw.common.domain.message.MsgDesc;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.body.MediaStorage;
import com.zw.common.domain.t809.T809Message;
import com.zw.common.domain.t809.body.BranchVehicleInfo;
import com.zw.common.domain.t809.body.module.VideoInfo;
import com.zw.common.utils.MsgUtil;
import com.zw.component.DeviceResourceCache;
import com.zw.domain.DownDeviceResouceInfo;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.protocol.t809.T809Manager;
import com.zw.queue.DownDeviceResouceQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 809网关下发到终端的请求: 按车牌与颜色找到车辆, 转为808指令下发, 并保存请求以便终端应答时回复809网关
 */
@RestController
public class T809DownController {

    /**
     * 无对应流水号的终端应答(拍照0x0801、行驶记录0x0700、线路0x0608、驾驶员身份0x0702)
     */
    private static final int NO_MSG_SN = 9999999;

    private Logger logger = LoggerFactory.getLogger(T809DownController.class);

    @Autowired
    private RegisterManager registerManager;

    @Autowired
    private DeviceManager deviceManager;

    @Autowired
    private T809ToDeviceMsgUtil t809ToDeviceMsgUtil;

    @Autowired
    private T809Manager t809Manager;

    @Autowired
    private MsgUtil msgUtil;

    @Autowired
    private DeviceResourceCache deviceResourceCache;

    /**
     * 请求: Message{desc{msgID,t809PlatId,sourceMsgSn,sourceDataType}, data: T809Message{msgBody: BranchVehicleInfo}};
     * 应答: 0x1500平台应答(结果0已下发, 1车辆不在线或不支持)
     */
    @PostMapping(value = "/t809/down", produces = MediaType.APPLICATION_JSON_VALUE)
    public String down(@RequestBody String body) {
        // The nested data and msgBody are turned into typed objects by writing them back to JSON
        // text and parsing that text.
        Message message = JSON.parseObject(body, Message.class);
        MsgDesc desc = message.getDesc();
        T809Message t809Message = JSON.parseObject(JSON.toJSONString(message.getData()), T809Message.class);
        BranchVehicleInfo info = JSON.parseObject(JSON.toJSONString(t809Message.getMsgBody()), BranchVehicleInfo.class);
        // Missing plate, colour and sub-type in the description are filled from the body, so the
        // ack and the later reply carry them.
        if (desc.getMonitorName() == null) {
            desc.setMonitorName(info.getVehicleNo());
        }
        if (desc.getPlateColor() == null) {
            desc.setPlateColor(String.valueOf(info.getVehicleColor()));
        }
        if (desc.getSourceDataType() == null) {
            desc.setSourceDataType(info.getDataType());
        }
        // The result starts at 1, so an exception in toDevice still gets an ack with result 1.
        int result = 1;
        try {
            result = toDevice(desc, info) ? 0 : 1;
        } catch (Exception e) {
            logger.error("809下行请求处理异常:{}", body, e);
        }
        // The ack type is the request sub-type minus 0x8000, so 0x9801 is answered as 0x1801.
        return JSON.toJSONString(t809ToDeviceMsgUtil.getT809MessageAck(desc.getSourceMsgSn(), info.getDataType() - 0x8000, result, desc));
    }

    private boolean toDevice(MsgDesc desc, BranchVehicleInfo info) {
        MonitorInfo monitorInfo = registerManager.getMonitorByMonitorNameAndColor(info.getVehicleNo(), info.getVehicleColor());
        AbstractDevice device = monitorInfo == null ? null : deviceManager.getDeviceById(monitorInfo.getDeviceId());
        // A monitor that is not found, a device that is not an 808 device, or a device without a
        // channel all return false, which the ack reports as result 1.
        if (!(device instanceof T808Device) || device.getChannel() == null) {
            logger.info("809下行请求: {}-{}不在线", info.getVehicleNo(), info.getVehicleColor());
            return false;
        }
        T808Device t808Device = (T808Device) device;
        T808Message msg;
        switch (info.getDataType()) {
            case 0x9801: msg = t809ToDeviceMsgUtil.downRealvideoMsgStartup(info, t808Device); break;
            case 0x9802: msg = t809ToDeviceMsgUtil.downRealvideoMsgEnd(info, t808Device); break;
            case 0x9902: msg = t809ToDeviceMsgUtil.downRealvideoFileListReq(info, t808Device); break;
            case 0x9A01: msg = t809ToDeviceMsgUtil.downPlaybackMsgStartup(info, t808Device); break;
            case 0x9A02: msg = t809ToDeviceMsgUtil.downPlaybackMsgControl(info, t808Device); break;
            case 0x9B01: msg = t809ToDeviceMsgUtil.downDownloadMsgStartup(info, t808Device); break;
            case 0x9B03: msg = t809ToDeviceMsgUtil.downDownloadMsgControl(info, t808Device); break;
            case 0x9501: msg = t809ToDeviceMsgUtil.downCtrlMsgMonitorVehicleReq(info, t808Device); break;
            case 0x9502: msg = t809ToDeviceMsgUtil.downCtrlMsgTakePhotoReq(info, t808Device); break;
            case 0x9503: msg = t809ToDeviceMsgUtil.downCtrlMsgTextInfo(info, t808Device); break;
            case 0x9504: msg = t809ToDeviceMsgUtil.downCtrlMsgTakeTravelReq(info, t808Device); break;
            case 0x9505: msg = t809ToDeviceMsgUtil.downCtrlMsgEmergencyMonitoringReq(info, t808Device); break;
            // 线路查询, 终端以0x0608应答, 转为0x120E
            case 0x920E: msg = t809ToDeviceMsgUtil.downBaseMsgDrvilineReq(info, t808Device); break;
            // 驾驶员身份信息请求, 终端以0x0702应答, 转为0x120A
            case 0x920A: msg = msgUtil.getT808Message(0x8702, null, t808Device); break;
            default:
                logger.info("809下行请求: 不支持的子业务类型{}", Integer.toHexString(info.getDataType()));
                return false;
        }
        // The built command's ID and serial, together with the SIM number, form the key under
        // which the terminal's reply is matched to this request.
        int answerId = msg.getMsgHead().getMsgID();
        int msgSn = msg.getMsgHead().getMsgSN();
        String mobile = monitorInfo.getSimcardNumber();
        desc.setMonitorId(monitorInfo.getMonitorId());
        desc.setMobile(mobile);
        // Replies to these four commands carry no matching serial, so their entries are stored
        // under the fixed NO_MSG_SN instead.
        if (answerId == 0x8801 || answerId == 0x8700 || answerId == 0x8608 || answerId == 0x8702) {
            t809Manager.putT809PlatIdByMsgNum(answerId, mobile, NO_MSG_SN, desc);
        } else {
            t809Manager.putT809PlatIdByMsgNum(answerId, mobile, msgSn, desc);
        }
        // An upload command is also stored under the 0xF9206 key and gets a progress record whose
        // session ID is the command serial.
        if (answerId == 0x9206) {
            // 上传完成(0x1206)时的100%进度通知
            t809Manager.putT809PlatIdByMsgNum(0xF9206, mobile, msgSn, desc);
            VideoInfo videoInfo = JSON.parseObject(JSON.toJSONString(info.getData()), VideoInfo.class);
            DownDeviceResouceInfo resouceInfo = new DownDeviceResouceInfo();
            resouceInfo.setSessionId(msgSn);
            resouceInfo.setMonitorId(monitorInfo.getMonitorId());
            resouceInfo.setMonitorName(info.getVehicleNo());
            resouceInfo.setPlateColor(String.valueOf(info.getVehicleColor()));
            resouceInfo.setPlatId(desc.getT809PlatId());
            // The upload path is read from the built command, which relies on the 0x9206 builder
            // producing a MediaStorage body.
            resouceInfo.setPath(((MediaStorage) msg.getMsgBody()).getFilePath());
            // 请求未带文件大小时, 取终端上报的资源列表(0x1205)中的大小
            resouceInfo.setFileSize(videoInfo.getFileSize() != null ? videoInfo.getFileSize()
                    : deviceResourceCache.getResourceFileSize(monitorInfo.getMonitorId(), videoInfo.getChannelId(),
                    videoInfo.getStartTime(), videoInfo.getEndTime()));
            // The record is queued so that progress notices can be sent while the upload runs.
            DownDeviceResouceQueue.addDownDeviceResouceInfo(resouceInfo);
        }
        // The command is written only after the entries are stored, so even a fast reply finds its
        // entry.
        t808Device.writeAndFlush(msg);
        return true;
    }
}
