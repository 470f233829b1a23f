/*
 * Turns 809-protocol downlink requests into 808 messages for a device, and builds the 809
 * acknowledgement sent back up. Each device-bound method reads the request payload from
 * BranchVehicleInfo.getData() and maps it onto an 808 body object. It fills in fixed values and
 * server addresses from the injected FTP and video configs, then passes the body, a message ID and
 * the target device to msgUtil.getT808Message. getT809MessageAck instead wraps a result in a
 * MainVehicleInfo and goes through msgUtil.getT809Message. The fields are only read, so the
 * methods share no changing state and need no call order.
 */
package com.zw.fegin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.config.FtpInfoConfig;
import com.zw.common.config.VedioConfig;
import com.zw.common.domain.device.t808.T808Device;
import com.zw.common.domain.message.MsgDesc;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.body.CallBack;
import com.zw.common.domain.t808.body.DeviceController;
import com.zw.common.domain.t808.body.DriverRecord;
import com.zw.common.domain.t808.body.MediaStorage;
import com.zw.common.domain.t808.body.Photograph;
import com.zw.common.domain.t808.body.SendTxt;
import com.zw.common.domain.t808.body.TravelRecordCm;
import com.zw.common.domain.t808.version19.AreaOrLine;
import com.zw.common.domain.t808.video.FileUploadControl;
import com.zw.common.domain.t808.video.RealTranmission;
import com.zw.common.domain.t808.video.RealTranmissionControl;
import com.zw.common.domain.t808.video.RemotePlayback;
import com.zw.common.domain.t808.video.RemotePlaybackControl;
import com.zw.common.domain.t808.video.VideoResources;
import com.zw.common.domain.t809.T809Message;
import com.zw.common.domain.t809.body.BranchVehicleInfo;
import com.zw.common.domain.t809.body.MainVehicleInfo;
import com.zw.common.domain.t809.body.module.DownLoadMsgControl;
import com.zw.common.domain.t809.body.module.DownPlaybackMsgControl;
import com.zw.common.domain.t809.body.module.MonitorReq;
import com.zw.common.domain.t809.body.module.RealVideoMsg;
import com.zw.common.domain.t809.body.module.RealVideoStartUp;
import com.zw.common.domain.t809.body.module.TakePhotosReq;
import com.zw.common.domain.t809.body.module.UpTravelReq;
import com.zw.common.domain.t809.body.module.UpVehicleAck;
import com.zw.common.domain.t809.body.module.UrgencyMonitorReq;
import com.zw.common.domain.t809.body.module.VehicleMsgReq;
import com.zw.common.domain.t809.body.module.VideoInfo;
import com.zw.common.utils.DateTimeUtil;
import com.zw.common.utils.JsonUtil;
import com.zw.common.utils.MsgUtil;
import com.zw.common.utils.ProtocolTypeUtil;

import java.util.Calendar;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 809协议相关MsgUtil
 *
 */
@Component
public class T809ToDeviceMsgUtil {
	
	/**
	 * FTP target (host, port, credentials, base path) that downDownloadMsgStartup writes into the
	 * upload command, so the device knows where to push files.
	 */
	@Autowired
	private FtpInfoConfig ftpInfoConfig;
	
	/**
	 * Supplies the video server host and TCP port used by both the playback start and the
	 * real-time start messages; each of those sends UDP port 0 alongside it.
	 */
	@Autowired
	private VedioConfig vedioConfig;
	
	/**
	 * Builds the final 808 and 809 messages from a message ID and a body; every public method ends
	 * in one of its two calls.
	 */
	@Autowired
	private MsgUtil msgUtil;
	

	// 远程回放开始/结束回放、结束下载、结束监听
	// 下载视频指令的下发消息
	public T808Message downDownloadMsgStartup(BranchVehicleInfo branchVehicleInfo, T808Device t808Device) {
		// Unlike the other handlers, the payload is parsed straight from getData() with JsonUtil
		// rather than re-serialized through fastjson first, so getData() must yield JSON text that
		// the utility accepts.
		VideoInfo videoInfo = (VideoInfo) JsonUtil.stringToOjbect(branchVehicleInfo.getData(), VideoInfo.class);
		MediaStorage mediaStorage = new MediaStorage();
		mediaStorage.setFtpUrl(ftpInfoConfig.getHost());
		mediaStorage.setPort(ftpInfoConfig.getPort());
		mediaStorage.setUserName(ftpInfoConfig.getName());
		mediaStorage.setPwd(ftpInfoConfig.getPwd());
		// A sub-directory named by the current epoch milliseconds separates uploads. With base
		// path "/video" a request gets "/video/" followed by that number, so two requests in the
		// same millisecond share a folder.
		mediaStorage.setFilePath(ftpInfoConfig.getPath()+"/"+System.currentTimeMillis());
		mediaStorage.setChannelNumber(videoInfo.getChannelId());
		// The 809 payload carries times in epoch seconds. Multiplying by 1000L converts them to
		// milliseconds in long arithmetic before formatting, so large second values do not
		// overflow int.
		mediaStorage.setStartTime(DateTimeUtil.getTimsStampToyymmddhhmmss(videoInfo.getStartTime() * 1000L));
		mediaStorage.setEndTime(DateTimeUtil.getTimsStampToyymmddhhmmss(videoInfo.getEndTime() * 1000L));
		// 报警类型
		mediaStorage.setAlarm(videoInfo.getAlarmType());
		// 音视频类型
		mediaStorage.setMediaType(videoInfo.getAvitemType());
		// 码流类型
		mediaStorage.setBitstream(videoInfo.getStreamType());
		// 存储器类型
		mediaStorage.setStorageAddress(videoInfo.getMemType());
		mediaStorage.setDuty(7);
		return msgUtil.getT808Message(0x9206, mediaStorage, t808Device);

	}

	// 远程回放开始/结束回放、结束下载、结束监听
	// 下载控制的下发消息
	public T808Message downDownloadMsgControl(BranchVehicleInfo branchVehicleInfo, T808Device t808Device) {
		// Serializing getData() and parsing it back lets the payload arrive as any form fastjson
		// can convert, such as a map or JSONObject, and still bind to the typed request class; the
		// handlers below use the same round trip.
		DownLoadMsgControl downLoadMsgControl = JSON.parseObject(JSON.toJSONString(branchVehicleInfo.getData()),
				DownLoadMsgControl.class);
		FileUploadControl fileUploadControl = new FileUploadControl();
		fileUploadControl.setControl(downLoadMsgControl.getType());
		//文件序号
		fileUploadControl.setMsgSn(downLoadMsgControl.getSessionId());
		return msgUtil.getT808Message(0x9207, fileUploadControl, t808Device);
	}

	// 远程回放开始/结束回放、结束下载、结束监听
	// 回放控制指令的下发消息
	public T808Message downPlaybackMsgControl(BranchVehicleInfo branchVehicleInfo, T808Device t808Device) {
		DownPlaybackMsgControl downPlaybackMsgControl = JSON.parseObject(JSON.toJSONString(branchVehicleInfo.getData()),
				DownPlaybackMsgControl.class);
		RemotePlaybackControl remotePlaybackControl = new RemotePlaybackControl();
		// The channel is fixed at 0 rather than taken from the request, while the drag position is
		// formatted from the request's seconds timestamp like the start and end times elsewhere.
		remotePlaybackControl.setChannelNum(0);
		//拖动回放位置
		remotePlaybackControl.setDragPlaybackTime(DateTimeUtil.getTimsStampToyymmddhhmmss(downPlaybackMsgControl.getDateTime()*1000L));
		//快进或快退倍数
		remotePlaybackControl.setForwardOrRewind(downPlaybackMsgControl.getFastTime());
		//播放控制
		remotePlaybackControl.setRemote(downPlaybackMsgControl.getControlType());
		return msgUtil.getT808Message(0x9202, remotePlaybackControl, t808Device);
	}

	// 远程回放开始/结束回放、结束下载、结束监听
	// 远程回放开始指令的下发消息
	public T808Message downPlaybackMsgStartup(BranchVehicleInfo branchVehicleInfo, T808Device t808Device) {
		VideoInfo videoInfo = JSON.parseObject(JSON.toJSONString(branchVehicleInfo.getData()), VideoInfo.class);
		RemotePlayback remotePlayback = new RemotePlayback();
		// 视频通道号
		remotePlayback.setChannelNum(videoInfo.getChannelId());
		// 结束时间
		remotePlayback.setEndTime(DateTimeUtil.getTimsStampToyymmddhhmmss(videoInfo.getEndTime() * 1000L));
		// 开始时间
		remotePlayback.setStartTime(DateTimeUtil.getTimsStampToyymmddhhmmss(videoInfo.getStartTime() * 1000L));
		// Playback streams to the configured check server over TCP. UDP port 0, forward/rewind 0
		// and remote mode 0 are fixed defaults, while channel, times, media, stream and storage
		// types come from the request.
		remotePlayback.setServerIp(vedioConfig.getCheckServerHost());
		remotePlayback.setTcpPort(vedioConfig.getCheckPort());
		remotePlayback.setUdpPort(0);
		// 快进或快退倍数
		remotePlayback.setForwardOrRewind(0);
		// 视频类型
		remotePlayback.setVideoType(videoInfo.getAvitemType());
		// 码流类型
		remotePlayback.setStreamType(videoInfo.getStreamType());
		// 存储器类型
		remotePlayback.setStorageType(videoInfo.getMemType());
		// 回放方式
		remotePlayback.setRemoteMode(0);
		return msgUtil.getT808Message(0x9201, remotePlayback, t808Device);
	}

	// 实时视频开始请求的下发消息
	public T808Message downRealvideoMsgStartup(BranchVehicleInfo branchVehicleInfo, T808Device t808Device) {
		RealVideoStartUp realVideoStartUp = JSON.parseObject(JSON.toJSONString(branchVehicleInfo.getData()),
				RealVideoStartUp.class);
		RealTranmission realTranmission = new RealTranmission();
		// 视频通道号
		realTranmission.setChannelNum(realVideoStartUp.getChannelId());
		// 码流类型
		realTranmission.setStreamType(0);
		realTranmission.setType(0);
		// 将809的音视频类型转换为808的数据类型
		switch (realVideoStartUp.getAvitemType()) {
			case 0:
				realTranmission.setType(0);
				break;
			case 1:
				realTranmission.setType(3);
				break;
			case 2:
				realTranmission.setType(1);
				break;
			default:
				realTranmission.setType(0);
				break;
		}
		realTranmission.setServerIp(vedioConfig.getCheckServerHost());
		realTranmission.setTcpPort(vedioConfig.getCheckPort());
		realTranmission.setUdpPort(0);
		return msgUtil.getT808Message(0x9101, realTranmission, t808Device);
	}

	// 实时视频结束请求的下发消息
	public T808Message downRealvideoMsgEnd(BranchVehicleInfo branchVehicleInfo, T808Device t808Device) {
		RealVideoMsg realVideoMsg = JSON.parseObject(JSON.toJSONString(branchVehicleInfo.getData()),
				RealVideoMsg.class);
		RealTranmissionControl realTranmissionControl = new RealTranmissionControl();
		// 视频通道号
		realTranmissionControl.setChannelNum(realVideoMsg.getChannelId());
		// Only the channel comes from the request; control, stream-switch and close type are all
		// fixed at 0.
		realTranmissionControl.setChangeStreamType(0);
		realTranmissionControl.setCloseVideoType(0);
		// 控制指令
		realTranmissionControl.setControl(0);
		return msgUtil.getT808Message(0x9102, realTranmissionControl, t808Device);
	}

	// 视频数据列表请求:809协议下发――文件查询消息
	public T808Message downRealvideoFileListReq(BranchVehicleInfo branchVehicleInfo, T808Device t808Device) {
		VideoInfo videoInfo = JSON.parseObject(JSON.toJSONString(branchVehicleInfo.getData()),
				VideoInfo.class);
		VideoResources videoResources = new VideoResources();
		videoResources.setChannelNum(videoInfo.getChannelId());
		videoResources.setStartTime(DateTimeUtil.getTimsStampToyymmddhhmmss(videoInfo.getStartTime() * 1000L));
		videoResources.setEndTime(DateTimeUtil.getTimsStampToyymmddhhmmss(videoInfo.getEndTime() * 1000L));
		// Alarm, media, stream and storage filters are copied unchanged from the request, and the
		// times are converted from seconds as above.
		videoResources.setAlarm(videoInfo.getAlarmType());
		videoResources.setVideoType(videoInfo.getAvitemType());
		videoResources.setStreamType(videoInfo.getStreamType());
		videoResources.setStorageType(videoInfo.getMemType());
		// 音视频资源大小
		videoResources.setFileSize(0L);
		return msgUtil.getT808Message(0x9205, videoResources, t808Device);
	}

	// 向设备发送各类控制信息
	// 行驶记录采集信息
	public T808Message downCtrlMsgTakeTravelReq(BranchVehicleInfo branchVehicleInfo, T808Device t808Device) {
		UpTravelReq upTravelReq = JSON.parseObject(JSONObject.toJSONString(branchVehicleInfo.getData()),UpTravelReq.class);
		TravelRecordCm travelRecordCm = new TravelRecordCm();
		// 采集命令字
		travelRecordCm.setCw(upTravelReq.getCommandType());
		// 起止时间
		travelRecordCm.setBeginTime(upTravelReq.getBeginTime());
		travelRecordCm.setEndTime(upTravelReq.getEndTime());
		// 协议类型
		travelRecordCm.setProtocolType(upTravelReq.getProtocolType());
		// 构建行驶记录采集参数CW结构体,TAG+CW+LEN+PARAM
		DriverRecord driverRecord = new DriverRecord();
		// TAG
		driverRecord.setTag(0xAA75);
		// CW byte
		driverRecord.setCW(travelRecordCm.getCw());
		// LEN
		driverRecord.setLen(0);
		// KEEP
		driverRecord.setKeep(0);
		// 构造param
		JSONObject data = new JSONObject();
		// 未指定开始时间时，采集当天零点到当前时间的数据
		if(Objects.isNull(upTravelReq.getBeginTime())) {
			upTravelReq.setBeginTime(DateTimeUtil.getTodayFirstTime());
			upTravelReq.setEndTime(DateTimeUtil.getNowSecondTimestamp());
		}
		// Both bounds go through the same seconds-to-milliseconds formatting as the video
		// handlers. maxSum is fixed at 1 whatever the request holds.
		String beginTime= DateTimeUtil.getTimsStampToyymmddhhmmss(upTravelReq.getBeginTime()*1000L);
		String endTime= DateTimeUtil.getTimsStampToyymmddhhmmss(upTravelReq.getEndTime()*1000L);
		data.put("startTime",beginTime);
		data.put("endTime",endTime);
		data.put("maxSum",1);
		driverRecord.setData(data);
		travelRecordCm.setData(driverRecord);
		return msgUtil.getT808Message(0x8700, travelRecordCm, t808Device);

	}

	// 向设备下发各类控制信息
	// 紧急监控
	public T808Message downCtrlMsgEmergencyMonitoringReq(BranchVehicleInfo branchVehicleInfo, T808Device t808Device) {
		UrgencyMonitorReq urgencyMonitorReq = JSON.parseObject(JSONObject.toJSONString(branchVehicleInfo.getData()),UrgencyMonitorReq.class);
		DeviceController deviceController = new DeviceController();
		// 2：控制终端连接指定服务器
		deviceController.setCw(2);
		// The param string is semicolon-separated in a fixed order: connection control "0", auth
		// code, access point name, user, password, server IP, TCP port, UDP port, then the time
		// limit in minutes with no trailing separator. A null request field is appended as the
		// text "null".
		StringBuilder builder = new StringBuilder();
		// 连接控制
		builder.append("0").append(";");
		// 连接到指定监控中心的鉴权码
		builder.append(urgencyMonitorReq.getAuthenicationCode()).append(";");
		// 拨号点名称
		builder.append(urgencyMonitorReq.getAccessPointName()).append(";");
		// 链路拨号访问点用户名
		builder.append(urgencyMonitorReq.getUserName()).append(";");
		// 链路拨号访问点密码
		builder.append(urgencyMonitorReq.getPassWord()).append(";");
		// 服务器IP地址
		builder.append(urgencyMonitorReq.getServerIp()).append(";");
		// 服务器TCP端口
		builder.append(urgencyMonitorReq.getTcpPort()).append(";");
		// 服务器UDP端口
		builder.append(urgencyMonitorReq.getUdpPort()).append(";");
		// 链路连接的时限/分钟
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(urgencyMonitorReq.getEndTime() * 1000L);
		// The limit is the end time minus now, in seconds, divided by 60 with integer truncation.
		// An end 3600 s ahead gives 60, 90 s ahead gives 1, and an end time already passed gives
		// zero or a negative value. intValue then narrows the Long to int.
		Long endTime = (urgencyMonitorReq.getEndTime() - DateTimeUtil.getNowSecondTimestamp());
		endTime = endTime / 60;
		builder.append(endTime.intValue());
		deviceController.setParam(builder.toString());
		return msgUtil.getT808Message(0x8105, deviceController, t808Device);
	}

	// 平台发送信息至设备
	// 文本信息下发
	public T808Message downCtrlMsgTextInfo(BranchVehicleInfo branchVehicleInfo, T808Device t808Device) {
		VehicleMsgReq vehicleMsgReq = JSON.parseObject(JSONObject.toJSONString(branchVehicleInfo.getData()),VehicleMsgReq.class);
		SendTxt sendTxt = new SendTxt();
		// 标志位
		sendTxt.setSign(4);
		// 紧急并显示: 2013版bit0为紧急, 2019版bit0-1为10时紧急
		if (vehicleMsgReq.getMsgPriority() == 0) {
			sendTxt.setSign(ProtocolTypeUtil.check2019Protocol(t808Device.getDeviceType()) ? 6 : 5);
		}
		// 文本类型
		sendTxt.setType(1);
		sendTxt.setTxt(vehicleMsgReq.getMsgContent());

		return msgUtil.getT808Message(0x8300, sendTxt, t808Device);
	}

	// 平台下发各类控制信息
	// 立即拍摄
	public T808Message downCtrlMsgTakePhotoReq(BranchVehicleInfo branchVehicleInfo, T808Device t808Device) {
		TakePhotosReq takePhotosReq = JSON.parseObject(JSONObject.toJSONString(branchVehicleInfo.getData()),TakePhotosReq.class);
		Photograph photograph = new Photograph();
		// 摄像头(第几摄像头)
		photograph.setWayID(takePhotosReq.getLensId());
		// 拍摄命令
		photograph.setCommand(1);
		// 拍照间隔/录像时间
		photograph.setTime(0);
		// 保存标志
		photograph.setSaveSign(0);
		// 分辨率
		photograph.setDistinguishability(takePhotosReq.getSize());
		// 画面质量
		photograph.setQuality(10);
		// 亮度
		photograph.setLuminance(200);
		// 对比度
		photograph.setContrast(100);
		// 饱和度
		photograph.setSaturability(100);
		// 色度
		photograph.setChroma(200);
		return msgUtil.getT808Message(0x8801, photograph, t808Device);
	}

	// 远程监听
	public T808Message downCtrlMsgMonitorVehicleReq(BranchVehicleInfo branchVehicleInfo, T808Device t808Device) {
		MonitorReq monitorReq = JSON.parseObject(JSONObject.toJSONString(branchVehicleInfo.getData()),MonitorReq.class);
		CallBack callBack = new CallBack();
		// Sign 1 is sent together with the request's monitor phone number, which is passed through
		// as given.
		callBack.setSign(1);
		callBack.setMobile(monitorReq.getMonitorTel());
		return msgUtil.getT808Message(0x8400, callBack, t808Device);
	}

	// 查询区域或线路
	public T808Message downBaseMsgDrvilineReq(BranchVehicleInfo branchVehicleInfo, T808Device t808Device) {
		// The query reads no request data: the payload is ignored, the query type is fixed at 4
		// and the count at 0.
		AreaOrLine areaOrLine = new AreaOrLine();
		// 查询类型
		areaOrLine.setQueryType(4);
		// 区域或路线总个数
		areaOrLine.setCountId(0L);
		return msgUtil.getT808Message(0x8608, areaOrLine, t808Device);
	}

	// 809协议下发――应答(对下发报文)
	// 下行平台应答
	public T809Message getT809MessageAck(Integer sourceMsgSn, int dataType, int result, MsgDesc msgDesc) {
		UpVehicleAck upVehicleAck = new UpVehicleAck();
		// A null sourceMsgSn leaves msgID unset and keeps the data length at 1; any value sets
		// msgID and raises the length to 5 further down.
		if(Objects.nonNull(sourceMsgSn)) {
			upVehicleAck.setMsgID(sourceMsgSn.longValue());
		}
		// 结果
		upVehicleAck.setResult(result);
		MainVehicleInfo mainVehicleInfo = new MainVehicleInfo();
		mainVehicleInfo.setDataType(dataType);
		// Length 1 fits the result-only body; it is raised to 5 only when a msgID was set.
		mainVehicleInfo.setDataLength(1);
		//车辆颜色
		mainVehicleInfo.setVehicleColor(Integer.valueOf(msgDesc.getPlateColor()));
		//车牌号
		mainVehicleInfo.setVehicleNo(msgDesc.getMonitorName());
		//原始消息流水号
		mainVehicleInfo.setSourceMsgSn(msgDesc.getSourceMsgSn());
		//原始消息子业务类型标识
		mainVehicleInfo.setSourceDataType(msgDesc.getSourceDataType());
		if(Objects.nonNull(sourceMsgSn)) {
			mainVehicleInfo.setDataLength(5);
		}
		// A fastjson round trip turns the ack bean into a JSONObject so it can sit in the generic
		// data field; 0x1500 is the message ID passed with it.
		mainVehicleInfo.setData(JSON.parseObject(JSON.toJSONString(upVehicleAck)));
		return msgUtil.getT809Message(0x1500, mainVehicleInfo);
	}
}
