/*
 * Converts terminal (T808) reports into T809 platform messages and queues them for each T809
 * platform linked to the vehicle. Each handler fills a body module and wraps it with
 * getT809Vehicle, which sets the inner data type, the declared data length and the outer message
 * id. The result then takes one of two delivery paths. toJt809MsgAutoPush sends a fresh descriptor
 * to the Kafka queue for every platform. toJt809MsgByMsgSn and toJt809MsgByNone forward on the
 * Fegin queue only to platforms where t809Manager returns a stored descriptor for the given answer
 * id and serial number.
 */
package com.zw.protocol.t809;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.config.FtpInfoConfig;
import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.device.t808.T808Device;
import com.zw.common.domain.message.Message;
import com.zw.common.domain.message.MsgDesc;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.T809Plat;
import com.zw.common.domain.t808.body.DeviceGeAck;
import com.zw.common.domain.t808.body.Eawb;
import com.zw.common.domain.t808.body.MultimediaData;
import com.zw.common.domain.t808.body.ParamAck;
import com.zw.common.domain.t808.body.T808DriverInfo;
import com.zw.common.domain.t808.body.T808GpsInfo;
import com.zw.common.domain.t808.body.version13.DriverRecordUpload13;
import com.zw.common.domain.t808.body.version19.beijing.AlarmParamSafe;
import com.zw.common.domain.t808.version19.AreaOrLine;
import com.zw.common.domain.t808.video.VideoResources;
import com.zw.common.domain.t808.video.VideoResourcesList;
import com.zw.common.domain.t809.T809Message;
import com.zw.common.domain.t809.body.MainVehicleInfo;
import com.zw.common.domain.t809.body.module.DownLoadMsgEndInform;
import com.zw.common.domain.t809.body.module.DownLoadMsgProgressInform;
import com.zw.common.domain.t809.body.module.ElectronicWaybill;
import com.zw.common.domain.t809.body.module.FileList;
import com.zw.common.domain.t809.body.module.MainModule;
import com.zw.common.domain.t809.body.module.RealVideoFileListReqAck;
import com.zw.common.domain.t809.body.module.T809DriverInfo;
import com.zw.common.domain.t809.body.module.TakePhotosAck;
import com.zw.common.domain.t809.body.module.UpRegister;
import com.zw.common.domain.t809.body.module.UpTravelAck;
import com.zw.common.domain.t809.body.module.VehicleGps;
import com.zw.common.domain.t809.body.module.beijing.UpTerminalSetsAck;
import com.zw.common.utils.ConstantUtil;
import com.zw.common.utils.DateTimeUtil;
import com.zw.common.utils.MsgUtil;
import com.zw.component.DeviceResourceCache;
import com.zw.component.RedisHelper;
import com.zw.protocol.t808.coder.encode.body.version19.EnSetLine19;
import com.zw.queue.DownDeviceResouceQueue;
import com.zw.queue.KafkaMessageQueue;
import com.zw.queue.T809FeginQueue;

import io.netty.buffer.ByteBuf;
import io.netty.util.ReferenceCountUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class T809MessageUtil {
	
	private Logger logger = LoggerFactory.getLogger(T809MessageUtil.class);

	@Autowired
	private MsgUtil msgUtil;

	@Autowired
	private RedisHelper redisHelper;

	/**
	 * Kafka queue used only by the auto-push path, toJt809MsgAutoPush and pushT809Version2019.
	 */
	@Autowired
	private KafkaMessageQueue t809KafkaQueue;

	/**
	 * Queue used by toJt809MsgByMsgSn for messages that answer a descriptor t809Manager found.
	 */
	@Autowired
	private T809FeginQueue t809FeginQueue;

	/**
	 * Resolves the linked platforms from SIM number and monitor type, and looks up stored
	 * descriptors by answer id and serial.
	 */
	@Autowired
	private T809Manager t809Manager;

	/**
	 * Supplies the server host, port and credentials put into the download-end notice.
	 */
	@Autowired
	private FtpInfoConfig ftpInfoConfig;
	
	@Autowired
	private DeviceResourceCache deviceResourceCache;


	/**
	 * The body must be a DriverRecordUpload13, or the cast throws ClassCastException. The declared
	 * length is fixed at 4 whatever the size of the record data. The result goes out on the
	 * no-serial path under answer id 0x8700.
	 */
	public void travelAck(T808Message message, T808Device device,
						  MonitorInfo monitorInfo){
		UpTravelAck module = new UpTravelAck();
		DriverRecordUpload13 driverRecordUpload = (DriverRecordUpload13) message.getMsgBody();
		module.setCommandType(driverRecordUpload.getCw());
		module.setTraveldataInfo(driverRecordUpload.getDatas());
		T809Message msg = getT809Vehicle(module,4, 0x1504,
				0x1500, device);
		toJt809MsgByNone(msg, 0x8700, monitorInfo);
	}


	public void sendLineto809(T808Message message, MonitorInfo monitorInfo){
		AreaOrLine areaOrLine = (AreaOrLine) message.getMsgBody();
		// Only query type 4 with a non-empty line list is forwarded; anything else returns without
		// sending.
		if(Objects.isNull(areaOrLine)||Objects.isNull(areaOrLine.getList())
				|| !Objects.equals(areaOrLine.getQueryType(), 4)
				|| areaOrLine.getList().isEmpty()){
			return;
		}
		areaOrLine.getList().forEach(param->{
			MainVehicleInfo info = new MainVehicleInfo();
			info.setVehicleNo(monitorInfo.getMonitorName());
			// Integer.valueOf throws NumberFormatException when the plate colour is null or not
			// numeric; this method has no guard for it.
			info.setVehicleColor(Integer.valueOf(monitorInfo.getPlateColor()));
			info.setDataType(0x120E);

			//2、消息体串接包接对象
			EnSetLine19 t808EnCodeBody = new EnSetLine19(param.getLine());
			// Each line is encoded separately, so a list of three lines yields three 0x1200
			// messages, each routed under answer id 0x8608.
			ByteBuf byteBuf = t808EnCodeBody.getBuf();
			try {
				byte[] bytes = new byte[byteBuf.readableBytes()];
				byteBuf.readBytes(bytes);
				JSONObject line = new JSONObject();
				// The raw encoded bytes go under the "data" key, and the declared length is their
				// exact count.
				line.put("data", bytes);
				info.setData(line);
				info.setDataLength(bytes.length);
				//4、生成数据包
				T809Message t809Message = msgUtil.getT809Message(0x1200, info);
				toJt809MsgByNone(t809Message, 0x8608, monitorInfo);
				bytes = null;
			}finally {
				// Runs even if building or sending throws, so the Netty buffer's reference count
				// is always dropped.
				ReferenceCountUtil.release(byteBuf);
			}
		});
	}

	public void waybill(T808Message message, T808Device device,
						MonitorInfo monitorInfo) {

		Eawb eawb = (Eawb) message.getMsgBody();
		ElectronicWaybill module = new ElectronicWaybill();
		// The bytes are decoded and then re-encoded with the same charset to get the byte length.
		// The declared length adds 4, so a 100-byte waybill gives 104.
		module.setEwaybillInfo(new String(eawb.getData(), ConstantUtil.T808_STRING_CODE));
		module.setEwaybillLength(module.getEwaybillInfo().getBytes(ConstantUtil.T808_STRING_CODE).length);
		T809Message msg = getT809Vehicle(module, module.getEwaybillLength() + 4, 0x120D,
				0x1200, device);
		this.toJt809MsgAutoPush(msg, monitorInfo);


	}


	public void driverMsg(T808Message message, T808Device device, MonitorInfo monitorInfo) {
		// The round trip through JSON lets any body with matching field names become a
		// T808DriverInfo, with no cast needed.
		T808DriverInfo info = JSON.parseObject(JSON.toJSONString(message.getMsgBody()), T808DriverInfo.class);
		T809DriverInfo driverInfo = new T809DriverInfo();
		driverInfo.setDriverName(info.getDriverName());
		driverInfo.setDriverId(info.getDriverIdentity());
		driverInfo.setLicence(info.getCertificationID());
		driverInfo.setOrgName(info.getCAName());
		// The expiry date is read as yyyymmdd and turned into a long.
		driverInfo.setValidDate(DateTimeUtil.convertTimeyyyymmddToLong(info.getExpiryDate()));

		//驾驶员主动上报到809，
		T809Message reportDriverInfo = getT809Vehicle(driverInfo, 0x114,
				0x120C, 0x1200, device);

		//应答驾驶员上报主动应答
		T809Message reportDriverInfoAck = getT809Vehicle(driverInfo, 0x114,
				0x120A, 0x1200, device);

		// Both messages share one module and the length 0x114. The 0x120A reply is tied to a
		// stored 0x8702 request, while the 0x120C report goes to every linked platform.
		toJt809MsgByNone(reportDriverInfoAck, 0x8702, monitorInfo);
		toJt809MsgAutoPush(reportDriverInfo, monitorInfo);
	}

	public void t809UpDownLoadMsgEndInform(DeviceGeAck deviceGeAck,T808Device device, MonitorInfo monitorInfo) {

		MainVehicleInfo info = new MainVehicleInfo();
		DownLoadMsgProgressInform req = new DownLoadMsgProgressInform();
		// The terminal's answered serial links the progress notice, the end notice and the stored
		// file path to one download session.
		req.setSessionId(deviceGeAck.getMsgSNACK());
		req.setPercent(100);
		// The progress notice always reports 100% with a declared length of 3.
		info.setDataType(0x1B04);
		info.setDataLength(3);
		info.setVehicleNo(device.getMonitorName());
		// The plate colour is set only when present, so an empty colour is left unset and does not
		// throw.
		if(StringUtils.isNotEmpty(monitorInfo.getPlateColor())){
			info.setVehicleColor(Integer.valueOf(monitorInfo.getPlateColor()));
		}
		info.setData(JSON.parseObject(JSON.toJSONString(req)));
		T809Message progressMsg = msgUtil.getT809Message(0x1B00, info);

		DownLoadMsgEndInform downLoadMsgEndInform = new DownLoadMsgEndInform();
		downLoadMsgEndInform.setResult(deviceGeAck.getResult());
		downLoadMsgEndInform.setSessionId(deviceGeAck.getMsgSNACK());
		downLoadMsgEndInform.setServerIp(ftpInfoConfig.getHost());
		downLoadMsgEndInform.setTcpPort(ftpInfoConfig.getPort());
		downLoadMsgEndInform.setPassword(ftpInfoConfig.getPwd());
		downLoadMsgEndInform.setUserName(ftpInfoConfig.getName());
		// Gets the file path recorded for this monitor and serial, so the platform knows where to
		// fetch the file.
		String path = DownDeviceResouceQueue.getResourceInfoByMonitorIdAndMsgSn(monitorInfo.getMonitorId(), deviceGeAck.getMsgSNACK());
		downLoadMsgEndInform.setFilePath(path);
		T809Message t809Message = getT809Vehicle(downLoadMsgEndInform, 0x134,
				0x1B02, 0x1B00, device);
		// The progress notice is keyed under 0xF9206 and the end notice under 0x9206, both with
		// the same serial, so each matches its own stored descriptor.
		toJt809MsgByMsgSn(progressMsg, 0xF9206, deviceGeAck.getMsgSNACK(), monitorInfo);
		toJt809MsgByMsgSn(t809Message, 0x9206, deviceGeAck.getMsgSNACK(), monitorInfo);
	}


	public void upRegisterTo809(T808Device device,
								MonitorInfo monitorInfo) {
		UpRegister register = new UpRegister();
		register.setTerminalModelType(monitorInfo.getDeviceModelNumber());
		register.setProducerId(monitorInfo.getManufacturerId());
		register.setTerminalId(monitorInfo.getDeviceNumber());
		register.setTerminalSimcode(monitorInfo.getSimcardNumber());
		register.setProvinceId(monitorInfo.getProvinceId());
		register.setCityId(monitorInfo.getCityId());
		register.setLineNo(monitorInfo.getLineNo());
		register.setCompanyId(monitorInfo.getCompanyId());
		register.setSubCompanyId(monitorInfo.getSubCompanyId());
		register.setVin(monitorInfo.getVehicleVin());
		// Values from the cached device entry, when present, override the manufacturer and model
		// taken from monitorInfo.
		String deviceStr = redisHelper.get(monitorInfo.getDeviceId()+"_device_list", 10);
		if(StringUtils.isNotEmpty(deviceStr)){
			JSONObject deviceRedis = JSON.parseObject(deviceStr);
			register.setProducerId(deviceRedis.getString("manufacturerId"));
			register.setTerminalModelType(deviceRedis.getString("deviceModelNumber"));
		}
		// If either field is still empty, both are replaced together from the live device, so they
		// stay from one source.
		if(StringUtils.isEmpty(register.getTerminalModelType())||StringUtils.isEmpty(register.getProducerId())){
			register.setProducerId(device.getManufacturerId());
			register.setTerminalModelType( device.getDeviceModelNumber());
		}
		// The declared length is fixed at 61 and the message goes to every linked platform.
		T809Message message = getT809Vehicle(register, 61, 0x1201,
				0x1200, device);
		toJt809MsgAutoPush(message, monitorInfo);
	}

	public void upTerminalSetsAck(T808Message message, T808Device device,
			MonitorInfo monitorInfo) throws Exception {
		List<T809Plat> t809Plats = t809Manager.t809CheckProtocolType(
				message.getMsgHead().getMobile(),
				monitorInfo.getMonitorType());
		// The platform check is keyed by the SIM number in the message head rather than
		// monitorInfo. An empty result skips all work.
		if (t809Plats.isEmpty()) {
			return;
		}
		UpTerminalSetsAck ack = new UpTerminalSetsAck();
		ParamAck paramAck = (ParamAck)message.getMsgBody();
		paramAck.getParams().stream().forEach(set->{
			JSONObject json = (JSONObject)set;
			// Each parameter must be a JSONObject with an integer "id". A missing id makes the
			// unboxing throw NullPointerException.
			int id = json.getInteger("id");
			AlarmParamSafe alarmParamSafe;
			switch(id){
			//高级报警参数
			case 0xF511:
			case 0xF512:
			case 0xF513:
			case 0xF514:
			case 0xF515:
			case 0xF516:
			case 0xF517:
			case 0xF521:
			case 0xF522:
			case 0xF523:
			case 0xF524:
			case 0xF525:
			case 0xF526:
			case 0xF527:
			case 0xF528:
			// Only the listed alarm parameter ids are parsed from "value" into AlarmParamSafe;
			// every other id is dropped from the ack.
			case 0xF529:alarmParamSafe = JSONObject.parseObject(JSON.toJSONString(json.getJSONObject("value")), AlarmParamSafe.class);
				ack.getParamList().add(alarmParamSafe);
				break;
			default:
				break;
			}
		});
		// The declared length stays 61 however many parameters were collected.
		T809Message t809Message = getT809Vehicle(ack, 61,
				0x1902, 0x1900, device);
		toJt809MsgAutoPush(t809Message, monitorInfo);
	}

	public void videoResourcesAck(T808Message message, T808Device device,
			MonitorInfo monitorInfo) throws Exception {
		List<T809Plat> t809Plats = t809Manager.t809CheckProtocolType(
				message.getMsgHead().getMobile(),
				monitorInfo.getMonitorType());
		if (t809Plats.isEmpty()) {
			return;
		}
		VideoResourcesList videoResources = JSON
				.parseObject(JSON.toJSONString(message.getMsgBody()),
						VideoResourcesList.class);
		RealVideoFileListReqAck reqAck = new RealVideoFileListReqAck();
		// Result 0 is always sent; an empty resource list still produces an ack with an empty file
		// list.
		reqAck.setResult(0);
		reqAck.setFileList(new ArrayList<>());
		//保存资源到缓存
		for(VideoResources vr : videoResources.getResourcesList()){
			FileList file = new FileList();
			file.setAlarmType(vr.getAlarm());
			file.setAvitemType(vr.getVideoType());
			file.setChannelId(vr.getChannelNum());
			file.setEndTime(DateTimeUtil.getSecondTime(vr.getEndTime()));
			file.setFileSize(vr.getFileSize().intValue());
			file.setMemType(vr.getStorageType());
			file.setStartTime(DateTimeUtil.getSecondTime(vr.getStartTime()));
			file.setStreamType(vr.getStreamType());
			// Each file is cached per monitor id before it is added to the outgoing list.
			deviceResourceCache.addResourceFileCache(monitorInfo.getMonitorId(), file);
			reqAck.getFileList().add(file);
		}
		//主动推送到各809平台
		T809Message autoPushFiles = getT809Vehicle(reqAck, 
				4 + 32 * videoResources.getResourceCount().intValue(), 0x1901, 0x1900, device);
		toJt809MsgAutoPush(autoPushFiles, monitorInfo);
		//应答到源平台
		T809Message t809Message = getT809Vehicle(reqAck, 
				5 + 32 * videoResources.getResourceCount().intValue(),	0x1902, 0x1900, device);
		// The reply is matched to the stored 0x9205 request through the serial carried in the
		// resource list.
		toJt809MsgByMsgSn(t809Message, 0x9205,
				videoResources.getMsgSn(), monitorInfo);
	}

	/**
	 * Returns a value from min inclusive to max exclusive; (10, 5) yields 5 to 9. max must exceed
	 * min, or nextInt throws IllegalArgumentException.
	 */
	public Integer getNumber(Integer max, Integer min) {
		Random r = new Random();
		return r.nextInt(max - min) + min;
	}

	public void photosAckTo809(MultimediaData data, T808Device device, MonitorInfo monitorInfo) {

		T808GpsInfo gpsInfo = data.getGpsInfo();
		TakePhotosAck photosAck = new TakePhotosAck();
		VehicleGps gps = get809Gps(gpsInfo);
		photosAck.setPhotoRspFlag(1);
		photosAck.setGnssData(gps);
		photosAck.setLensId(data.getWayID());
		photosAck.setPhotoLen(data.getData().length);
		photosAck.setSizeType(2);
		photosAck.setType(data.getFormatCode());
		// The switch overrides the raw format code set just above: code 0 maps to 0x1, code 1 to
		// 0x3, and any other code falls back to 0x1.
		switch (data.getFormatCode()) {
			case 0:
				photosAck.setType(0x1);
				break;
			case 1:
				photosAck.setType(0x3);
				break;
			default:
				photosAck.setType(0x1);
				break;
		}
		photosAck.setPhoto(data.getData());
		// The declared length is 44 plus the photo byte count, so a 2000-byte photo gives 2044.
		T809Message message = getT809Vehicle(photosAck, 44+photosAck.getPhotoLen(),
				0x1502, 0x1500, device);
		toJt809MsgByNone(message, 0x8801, monitorInfo);
	}

	/**
	 * Vehicle number and plate colour come from the device, not monitorInfo. The module is
	 * serialised to a JSONObject as the inner data, and centerId passes straight through to
	 * msgUtil.
	 */
	public T809Message getT809Vehicle(MainModule mainModule, Integer len,
			Integer dataType, Integer msgId, T808Device device, Integer centerId) {
		MainVehicleInfo info = new MainVehicleInfo();
		info.setVehicleNo(device.getMonitorName());
		info.setVehicleColor(device.getPlateColor());
		info.setDataType(dataType);
		info.setDataLength(len);
		info.setData(JSON.parseObject(JSON.toJSONString(mainModule)));
		return msgUtil.getT809Message(msgId, centerId, info);
	}

	/**
	 * Same as the overload above with a null centerId.
	 */
	public T809Message getT809Vehicle(MainModule mainModule, Integer len,
			Integer dataType, Integer msgId, T808Device device) {
		return getT809Vehicle(mainModule, len, dataType, msgId, device, null);
	}

	private VehicleGps get809Gps(T808GpsInfo gpsInfo) {
		VehicleGps gps = new VehicleGps();
		// The time must be at least 12 digits in yyMMddHHmmss order; each two-digit pair is parsed
		// in turn, and the year gets the prefix "20".
		String gpsTime = gpsInfo.getTime();
		gps.setExcrypt(0);
		gps.setYear(Integer.parseInt("20" + gpsTime.substring(0, 2)));
		gps.setMonth(Integer.parseInt(gpsTime.substring(2, 4)));
		gps.setDay(Integer.parseInt(gpsTime.substring(4, 6)));
		gps.setHour(Integer.parseInt(gpsTime.substring(6, 8)));
		gps.setMinute(Integer.parseInt(gpsTime.substring(8, 10)));
		gps.setSecond(Integer.parseInt(gpsTime.substring(10, 12)));
		// 经纬度转成整型值
		Double latitude = gpsInfo.getOriginalLatitude()*1000000;
		Double longitude = gpsInfo.getOriginalLongitude()*1000000;
		Double speed = gpsInfo.getSpeed();
		//纬度
		gps.setLat(latitude);
		//经度
		gps.setLon(longitude);
		//速度
		gps.setVec1(speed.intValue());
		//行驶速度
		gps.setVec2(speed.intValue());
		//行驶里程
		gps.setVec3(0L);
		// Fields are joined without zero padding, so month 3 appears as "3" rather than "03".
		gps.setGPSTime(gps.getYear() + "-" + gps.getMonth()
				+ "-" + gps.getDay() + " " + gps.getHour() + ":"
				+ gps.getMinute() + ":" + gps.getSecond());
		// The attach list must be non-null and each entry must carry gpsAttachInfoID. Id 0x03
		// replaces the driving speed and id 0x01 sets the mileage. A later entry with the same id
		// overwrites an earlier one.
		JSONArray gpsAttachInfoList = gpsInfo.getGpsAttachInfoList();
		JSONObject attr = null;
		Double vec2;
		for (int i = 0,n=gpsAttachInfoList.size(); i < n; i++) {
			attr = gpsAttachInfoList.getJSONObject(i);
			if (attr.getInteger("gpsAttachInfoID") == 0x03) {
				vec2 = attr.getDouble("speed");
				//行驶速度
				gps.setVec2(vec2.intValue());
			}
			if (attr.getInteger("gpsAttachInfoID") == 0x01) {
				Double mileage = attr.getDouble("mileage");
				//行驶里程
				gps.setVec3(mileage.longValue());
			}
		}
		//方向
		gps.setDirection(gpsInfo.getDirection());
		// 高程
		gps.setAltitude(gpsInfo.getAltitude());
		//车辆状态
		gps.setState(gpsInfo.getStatus());
		// The same alarm word is copied into all three alarm fields.
		gps.setAlarm1(gpsInfo.getAlarm());
		gps.setAlarm2(gpsInfo.getAlarm());
		gps.setAlarm3(gpsInfo.getAlarm());
		// The raw GNSS bytes are passed along unchanged, with their length.
		gps.setDataLength(gpsInfo.getOriginal().length);
		gps.setGnssData(gpsInfo.getOriginal());
		return gps;
	}

	/**
	 * Packs the answer id and serial into a DeviceGeAck so both lookup paths share one
	 * implementation.
	 */
	public boolean toJt809MsgByMsgSn(T809Message t809Message, int msgId, int msgSn, MonitorInfo monitorInfo) {
		DeviceGeAck ack = new DeviceGeAck();
		ack.setAnswerIDACK(msgId);
		ack.setMsgSNACK(msgSn);
		return toJt809MsgByMsgSn(t809Message,ack,monitorInfo);
	}

	public boolean toJt809MsgByNone(T809Message t809Message, int msgId, MonitorInfo monitorInfo) {
		DeviceGeAck ack = new DeviceGeAck();
		ack.setAnswerIDACK(msgId);
		// 无对应流水号时使用固定流水号
		ack.setMsgSNACK(9999999);
		return toJt809MsgByMsgSn(t809Message,ack,monitorInfo);
	}

	/**
	 * Returns true if at least one platform had a matching stored descriptor. It returns false
	 * when no platform is linked or none matched.
	 */
	public boolean toJt809MsgByMsgSn(T809Message t809Message, DeviceGeAck ack, MonitorInfo monitorInfo) {
		List<T809Plat> sendT809List = t809Manager.t809CheckProtocolType(monitorInfo.getSimcardNumber(), monitorInfo.getMonitorType());
		// An AtomicReference holds the flag because the lambda cannot assign a local variable.
		AtomicReference<Boolean> resultFlag = new AtomicReference<>();
		resultFlag.set(false);
		if (Objects.isNull(sendT809List) || sendT809List.isEmpty()) {
			return resultFlag.get();
		}
		sendT809List.forEach(t809Plat -> {
			MsgDesc desc = t809Manager.getT809PlatIdByMsgNum(ack.getAnswerIDACK(), monitorInfo.getSimcardNumber(), ack.getMsgSNACK(), t809Plat.getPlatId());
			if (Objects.nonNull(desc)) {
				// The found descriptor is reused, but its message id is replaced by the outgoing
				// T809 head id and its type set to 2.
				desc.setMsgID(t809Message.getMsgHead().getMsgID());
				desc.setMessageType(2);
				Message message = new Message();
				message.setData(t809Message);
				message.setDesc(desc);
				t809FeginQueue.sendMsg(message);
				resultFlag.set(true);
				// This return ends only the current lambda call; the remaining platforms are still
				// checked and may also be sent to.
				return;
			}
		});
		return resultFlag.get();
	}

	/**
	 * Unlike the serial-based path, this path sends without checking for a stored request. It
	 * builds a new descriptor per platform and returns nothing.
	 */
	public void toJt809MsgAutoPush(T809Message t809Message, MonitorInfo monitorInfo) {
		List<T809Plat> sendT809List = t809Manager.t809CheckProtocolType(monitorInfo.getSimcardNumber(), monitorInfo.getMonitorType());
		if (Objects.isNull(sendT809List) || sendT809List.isEmpty()) {
			return;
		}
		sendT809List.forEach(t809Plat -> {
			MsgDesc desc = new MsgDesc();
			desc.setMonitorName(monitorInfo.getMonitorName());
			desc.setDeviceNumber(monitorInfo.getDeviceNumber());
			desc.setMobile(monitorInfo.getSimcardNumber());
			desc.setMsgID(t809Message.getMsgHead().getMsgID());
			desc.setMessageType(2);
			desc.setT809PlatId(t809Plat.getPlatId());
			Message message = new Message();
			message.setData(t809Message);
			message.setDesc(desc);
			t809KafkaQueue.sendToT809Msg(message);
		});
	}
	
	/**
	 * Only platform types 100, 1011 and 1091 are sent. The message's own descriptor is changed in
	 * place to carry this platform's id.
	 */
	private void pushT809Version2019(T809Plat t809Plat, Message message){
		switch (t809Plat.getType()) {
			case 100:
			case 1011:
			case 1091:
				message.getDesc().setT809PlatId(t809Plat.getPlatId());
				t809KafkaQueue.sendToT809Msg(message);
			default:
				break;
		}
	}

}
