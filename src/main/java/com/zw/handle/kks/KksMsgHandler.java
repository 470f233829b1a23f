/*
 * Handles each decoded message in this device protocol (protocol type 6 is logged as wired, any
 * other type as EV25) as it arrives on a Netty channel. handle first checks that the channel is
 * bound to a registered device with platform monitor info; only login (id 1) may arrive without
 * one. It then dispatches on the message id to login, GPS or LBS positioning, alarm handling and
 * replies, and finally updates the device's last-activity time. Positions, including ones resolved
 * from base-station data through an HTTP lookup, are converted to location records and pushed to
 * Kafka and the web side.
 */
package com.zw.handle.kks;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.db.LbsInterfaceRequest;
import com.zw.common.domain.device.AbstractDevice;
import com.zw.common.domain.device.ProtocolDevice;
import com.zw.common.domain.device.t808.T808Device;
import com.zw.common.domain.kks.EnclosureAlarm;
import com.zw.common.domain.kks.KksGpsInfo;
import com.zw.common.domain.kks.KksLogin;
import com.zw.common.domain.kks.KksMsg;
import com.zw.common.domain.message.LocationInfoUtil;
import com.zw.common.domain.message.LocationStromInfo;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.domain.t808.body.LbsMsg;
import com.zw.common.domain.t808.body.f3.LbsData;
import com.zw.common.utils.ConstantUtil;
import com.zw.common.utils.DateTimeUtil;
import com.zw.common.utils.MsgUtil;
import com.zw.component.RedisCacheUtil;
import com.zw.gould.HttpConnection;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.web.WebClientManager;
import com.zw.pcommon.PublicVariable;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 康凯斯协议的消息处理器
 */
@Component
public class KksMsgHandler {

	private Logger log = LoggerFactory.getLogger(KksMsgHandler.class);

	@Autowired
	private MsgUtil msgUtil;
	@Autowired
	private RedisCacheUtil redisCacheUtil;
	@Autowired
	private WebClientManager webClientManager;
	@Autowired
	private DeviceManager deviceManager;
	
	@Autowired
	private RegisterManager registerManager;
	
	/**
	 * Heartbeat period in seconds; handle multiplies it by 1000 to get the window for judging
	 * whether a device is still online.
	 */
	@Value("${heartTimeSeconds}")
	private Integer heartTimeSeconds;

	/**
	 * Endpoint of the HTTP service that turns cell base-station data into coordinates, used only
	 * by LBSToPosition.
	 */
	@Value("${lbs.url}")
	private String lbsUrl;

	/**
	 * 根据传入的消息不同进行 处理
	 * @param ctx
	 * @param msg
	 * @throws Exception
	 */
	public void handle(ChannelHandlerContext ctx, KksMsg msg) throws Exception {
		// Runs for every inbound message, before registration is checked, keyed by the remote
		// address string.
		registerManager.invalidateChannel(ctx.channel().remoteAddress().toString());
		int msgId = msg.getMsgId();
		// The label only affects log text: protocol type 6 is logged as wired, and every other
		// type, including null, as EV25.
		String msgType = Objects.equals(6, msg.getProtocolType()) ? "康凯斯-有线" : "康凯斯-EV25";
		log.info("{}-服务器接收到消息：{}", msgType, JSON.toJSONString(msg));
		AbstractDevice tempAbstractDevice = deviceManager.getDeviceByChannel(ctx.channel());
		ProtocolDevice device = null;
		if (tempAbstractDevice!=null && tempAbstractDevice instanceof ProtocolDevice){
			device = (ProtocolDevice)tempAbstractDevice;
		}
		// Any message other than login from a channel with no bound device is dropped and the
		// channel's mapping removed. A device of another kind that is not a ProtocolDevice is also
		// treated as missing here.
		if(msgId != 1 && device==null){
			deviceManager.removeByChannel(ctx.channel());
			log.error( "{}-设备未注册，此条消息将被抛弃", msgType);
			return;
		}
		// If the receive check fails, the connection is closed before any processing, even for a
		// login.
		if(!PublicVariable.checkAllowReceive(device)) {
			log.debug("{}-系统只允许接收订阅数据", msgType);
			ctx.close();
			return;
		}
		if(device==null) {
			if(msgId != 1) {
				ctx.channel().close();
				log.error("{}-设备未注册，此条消息将被抛弃", msgType);
				return;
			}
		}
		// monitorInfo stays null only for a login on an unbound channel; every other path below
		// has a non-null value.
		MonitorInfo monitorInfo = null;
		if (device!=null){
			device.setChannel(ctx.channel());
			monitorInfo = registerManager.getRegisteredMonitor(device.getIdentification(),msg.getProtocolType());
			if(monitorInfo==null) {
				deviceManager.removeByChannel(ctx.channel());
				log.error("{}设备[{}]未找到平台信息，此条消息将被抛弃", msgType, device.getIdentification());
				return;
			}
		}
		switch (msgId) {
		case 0x0001:
			// login returns null when the device number has no registered monitor, so the
			// timestamp update below is skipped for that device.
			device = login(ctx, msg, device);
			break;
		case 0x0012:	// 实时定位
		case 0x0022:	// 服务器推送定位
			position(device, msg, monitorInfo);
			break;
		// A resent (buffered) position only gets an acknowledgement echoing its serial number; its
		// body is not converted or pushed.
		case 0x0013:
			// 补传定位消息，回复
			sendKKSMsg(ctx.channel(), 0x0013, msg.getMsgSn(), msg.getProtocolType());
			break;
		case 0x0019:  // 心跳
			// The heartbeat is answered with id 0x0026 rather than its own id.
			sendKKSMsg(ctx.channel(), 0x0026, msg.getMsgSn(),msg.getProtocolType());
			break;
		case 0x0026:
		case 0x0027:  // 围栏报警，回复
			enclosureAlarm(msg, monitorInfo);
			sendKKSMsg(ctx.channel(), 0x0026, msg.getMsgSn(),msg.getProtocolType());
			break;
		case 0x0028:	// LBS基站信息
			LBSToPosition(device, msg, monitorInfo);
			break;
		}
		// 心跳、补传 消息 需重连会用到此属性，用此属性来判断是否是在线状态
		if (msgId != 0x0013 && device != null) {
			// Every message except a resent position counts as proof the device is online.
			device.setLastTime(DateTimeUtil.getNowTimestamp());
			if (msgId == 0x0001){
				// 首次登录时回拨一个心跳周期再减100毫秒，方便lbs信息上传前检查设备在线状态
				device.setLastTime(DateTimeUtil.getNowTimestamp()-(heartTimeSeconds*1000)-100);
			}
		} else {
			if (device != null){
				// 如果是补传定位，需要判断当前状态是否在线，反之则修改 Redis
				try {
					Long lastTime = device.getLastTime();
					Long time = DateTimeUtil.getNowTimestamp()-lastTime;
					// A resent position arriving after the heartbeat window has lapsed marks the
					// monitor in Redis as alive but without location. For example, with a 60 s
					// period and a last time 70 s ago, 70000 > 60000 triggers the update. Any
					// exception, such as a null last time, is swallowed.
					if(time > heartTimeSeconds*1000) {
						redisCacheUtil.updateHeartNoLocate(monitorInfo, msg.getProtocolType());
					}
				} catch(Exception e) {

				}
			}
		}
	}

	/**
	 * Converts a fence alarm body into a location record and pushes it to Kafka only; unlike
	 * handlePosition, nothing is sent to the web side.
	 */
	public void enclosureAlarm(KksMsg msg, MonitorInfo monitorInfo) {
		EnclosureAlarm enclosureAlarm = (EnclosureAlarm)msg.getBody();
		LocationStromInfo locationStromInfo = LocationInfoUtil.getKksLocation(enclosureAlarm, monitorInfo);
		switch (enclosureAlarm.getAlarm()) {
			// Only alarm code 0x2C sets a push alarm set; any other code leaves the record's
			// default.
			case 0x2C:
				locationStromInfo.setAllPushAlarmSet("19711");
				break;
		}
		webClientManager.pushLocationToKafkaMessage(
				msgUtil.getZMQLocationMessage(msg.getMsgSn(), locationStromInfo));
	}
	
	/**
	 * LBS 转 定位
	 * @param device
	 * @param msg
	 * @param monitorInfo
	 * @throws Exception
	 */
	private void LBSToPosition(ProtocolDevice device, KksMsg msg, MonitorInfo monitorInfo) throws Exception {
		LbsData lbsData = (LbsData) msg.getBody();
		// Sends the base-station request as a URL-encoded form; a null response from the
		// connection aborts with a log and no position.
		HttpConnection connection = new HttpConnection(lbsUrl);
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(getLbsParams(getLbsInterfaceRequest(device, lbsData.getLbsMsg())), "utf-8");
		} catch (UnsupportedEncodingException e) {
			log.error(e.getMessage());
		}
		String resp = connection.request(entity);
		log.info("康凯斯-LBS基站经纬度：" + resp);
		if (resp == null) {
			log.info("康凯斯-LBS基站经纬度获取异常：" + JSONObject.toJSONString(lbsData));
			return;
		}
		JSONObject baseInfo = new JSONObject();
		int signal = 0;
		// Keeps the strongest RSSI among the cells; on ties the later cell wins because of <=. If
		// all values are negative, signal stays 0 and signalStrength is never set.
		for (LbsMsg lbsMsg : lbsData.getLbsMsg()) {
			if(signal <= lbsMsg.getRSSI()) {
				signal = lbsMsg.getRSSI();
				baseInfo.put("signalStrength", lbsMsg.getRSSI());
			}
		}
		// 转经纬度
		JSONObject lbsJson = JSONObject.parseObject(resp);
		// The service reply is expected as result.location in "longitude,latitude" form; a missing
		// result or location drops the message.
		String location = lbsJson.getJSONObject("result") == null ? null : lbsJson.getJSONObject("result").getString("location");
		if (location == null) {
			log.info("康凯斯-LBS基站经纬度获取失败：" + resp);
			return;
		}
		baseInfo.put("alarm", 0);
		baseInfo.put("status", 0);
		// Degrees are scaled by 1,000,000 and truncated. For example, "116.397128,39.916527" gives
		// longitude 116397128 and latitude 39916527.
		Double latitude = Double.valueOf(location.split(",")[1])*1000000;
		Double longitude = Double.valueOf(location.split(",")[0])*1000000;
		baseInfo.put("latitude", latitude.longValue());
		baseInfo.put("longitude", longitude.longValue());
		baseInfo.put("speed", 0);
		baseInfo.put("direction", 0);
		// The fix time is taken from the first (serving) cell.
		baseInfo.put("time", lbsData.getLbsMsg().get(0).getTime());
		baseInfo.put("mileage", 0);
		baseInfo.put("acc", 0);

		// 将信息转成位置信息
		baseInfo.put("alarm", 0);
		baseInfo.put("locationType", ConstantUtil.LOCATION_TYPE_LBS);
		baseInfo.put("imei", device.getDeviceNumber());
		JSONArray gpsAttachInfoList = new JSONArray();
		JSONObject mileage = new JSONObject();
		mileage.put("gpsAttachInfoID", 1);
		mileage.put("gpsAttachInfoLen", 4);
		mileage.put("mileage", 1000);
		gpsAttachInfoList.add(mileage);
		// 需要： 上报里程信息
		baseInfo.put("gpsAttachInfoList", gpsAttachInfoList);
		T808Device t808Device = new T808Device();
		t808Device.setDeviceNumber(device.getDeviceNumber());
		// The original LBS body is replaced by this JSON map, which handlePosition maps onto
		// KksGpsInfo by field name.
		msg.setBody(baseInfo);
		handlePosition(msg, device, monitorInfo);
	}
	/**
	 * Maps the request object onto the form field names the lookup service expects; fields not set
	 * in getLbsInterfaceRequest come from the LbsInterfaceRequest defaults.
	 */
	private List<NameValuePair> getLbsParams(LbsInterfaceRequest request) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", request.getKey()));
		params.add(new BasicNameValuePair("accesstype", String.valueOf(request.getAccessWay())));
		params.add(new BasicNameValuePair("imei", request.getImei()));
		params.add(new BasicNameValuePair("cdma", request.getIsCdma()+""));
		params.add(new BasicNameValuePair("network", request.getWirelessType()));
		params.add(new BasicNameValuePair("bts", request.getAccessInfo()));
		params.add(new BasicNameValuePair("nearbts", request.getVicinityInfo()));
		params.add(new BasicNameValuePair("output", request.getFormatType()));
		return params;
	}
	
	/**
	 * Treats the first cell as the serving station and joins the remaining cells with "|" as
	 * neighbours. For example, 3 cells give bts = c0 and nearbts = "c1|c2". A single cell is sent
	 * as both bts and nearbts. An empty list fails on get(0).
	 */
	private LbsInterfaceRequest getLbsInterfaceRequest(ProtocolDevice device,List<LbsMsg> list){
		LbsMsg lm = list.get(0);
		StringBuilder vicinityInfo = new StringBuilder();
		for(int i=list.size()==1? 0: 1;i<list.size();i++) {
			vicinityInfo.append(list.get(i).toString());
			if(i<list.size()-1) {
				vicinityInfo.append("|");
			}
		}
		LbsInterfaceRequest request = new LbsInterfaceRequest();
		request.setAccessWay(0);
		request.setImei(device.getDeviceNumber());
		request.setIsCdma(0);
		request.setAccessInfo(lm.toString());
		request.setVicinityInfo(vicinityInfo.toString());
		return request;
	}
	/**
	 * 定位操作
	 * @param device
	 * @param msg
	 * @param monitorInfo
	 * @throws Exception
	 */
	private void position(ProtocolDevice device, KksMsg msg, MonitorInfo monitorInfo)
			throws Exception {
		handlePosition(msg, device, monitorInfo);
	}

	/**
	 * 将康凯斯设备的定位消息转换为 zmq 消息并推送
	 * @param msg
	 * @throws Exception
	 */
	private void handlePosition(KksMsg msg, ProtocolDevice device, MonitorInfo monitorInfo) throws Exception {
		// The body is round-tripped through JSON, so both a parsed GPS body and the map built by
		// LBSToPosition become a KksGpsInfo.
		KksGpsInfo kksgpsInfo = JSON.parseObject(JSON.toJSONString(msg.getBody()), KksGpsInfo.class);
		// A T808 location header (0x0200) carrying the device's serial number is built so the
		// shared web-send path can be reused.
		T808MsgHead head = new T808MsgHead();
		head.setMsgID(0x0200);
		head.setMsgSN(msg.getMsgSn());
		LocationStromInfo locationStromInfo = LocationInfoUtil.getKksLocation(kksgpsInfo, monitorInfo);
		// 推送至 Kafka 及 Web 端
		webClientManager.pushLocationToKafkaMessage(
				msgUtil.getZMQLocationMessage(msg.getMsgSn(), locationStromInfo));
		webClientManager.sendLocationToWeb(device.getDeviceId(), locationStromInfo, head);
	}

	/**
	 * 登录操作
	 * @param ctx
	 * @param msg
	 * @param device
	 * @return
	 */
	private ProtocolDevice login(ChannelHandlerContext ctx, KksMsg msg, ProtocolDevice device) {
		// Binds the login to a new ProtocolDevice if the channel had none. Any cached entry for
		// the device number is cleared before the registration lookup.
		if (device == null) {
			device = new ProtocolDevice();

		}
		KksLogin login = (KksLogin) msg.getBody();
		device.setDeviceNumber(login.getDeviceNumber());
		device.setKksIdentification(login.getIdentification());
		device.setTimeZone(login.getTimeZone());
		device.setDeviceType(String.valueOf(msg.getProtocolType()));
		deviceManager.removeCache(login.getDeviceNumber());
		MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(login.getDeviceNumber(), msg.getProtocolType());
		if(monitorInfo==null) {
			// For an unregistered number, the device is handed to the unregistered-device check
			// and no login reply is sent.
			registerManager.checkUnregisteredDevice(device, login.getDeviceNumber(), String.valueOf(msg.getProtocolType()));
			return null;
		}
		device.setDeviceId(monitorInfo.getDeviceId());
		device.setMonitorName(monitorInfo.getMonitorName());
		// The agreement flag is 1 only when the login carries both an identification and a time
		// zone.
		if (login.getIdentification() != null && login.getTimeZone() != null) {
			device.setAgreement(1);
		} else {
			device.setAgreement(0);
		}
		device.setChannel(ctx.channel());
		// A login is acknowledged only if the device manager accepts the binding; otherwise the
		// channel is closed, yet the device is still returned.
		if(deviceManager.put(device, device.getDeviceNumber())) {
			sendKKSMsg(ctx.channel(), 0x0001, msg.getMsgSn(), msg.getProtocolType());
		} else {
			ctx.channel().close();
		}
		return device;
	}

	// 消息回复
	private void sendKKSMsg(Channel channel, Integer msgId, Integer msgSn, Integer protocolType) {
		KksMsg kksMsg = new KksMsg();
		kksMsg.setMsgId(msgId);
		kksMsg.setProtocolType(protocolType);
		kksMsg.setMsgSn(msgSn);
		kksMsg.setBody(null);
		channel.writeAndFlush(kksMsg);
	}
}
