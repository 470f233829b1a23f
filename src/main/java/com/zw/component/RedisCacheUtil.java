/*
 * Derives a numeric monitor status from the status and alarm words of a location message. It keeps
 * that status per monitor in Redis and in DeviceManager, and pushes changes to every web client.
 * parseVehicleStatusInfo and both updateHeartNoLocate overloads all go through
 * updateVehicleStatus. That method compares the new status with the cached one. It pushes on the
 * first cache and on each change, and otherwise rewrites the cache at most about every 10 minutes.
 */
package com.zw.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.component.Converter;
import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.MonitorStateInfo;
import com.zw.common.domain.RedisBean;
import com.zw.common.domain.message.LocationStromInfo;
import com.zw.common.domain.message.Message;
import com.zw.common.domain.message.MsgDesc;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.utils.DateTimeUtil;
import com.zw.config.SystemConfig;
import com.zw.handle.DeviceManager;
import com.zw.handle.web.WebClientManager;
import com.zw.pcommon.ClientVehicleInfo;
import com.zw.pcommon.PublicVariable;
import com.zw.queue.RedisQueue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description 监控对象状态缓存及推送
 */
@Component
public class RedisCacheUtil {
	private static final Logger logger = LoggerFactory.getLogger(RedisCacheUtil.class);

	@Autowired
	private RedisQueue redisQueue;

	@Autowired
	private DeviceManager deviceManager;

	@Autowired
	private WebClientManager webClientManager;

	@Autowired
	private SystemConfig systemConfig;

	/**
	 * 根据位置数据的状态位、报警位计算车辆状态并更新缓存
	 * @param message 位置消息
	 */
	public void parseVehicleStatusInfo(Message message) {
		try {
			// Assumes the message wraps a T808Message whose body is a LocationStromInfo; any other
			// type throws ClassCastException, which is caught and logged below.
			T808Message t808Message = (T808Message) message.getData();
			LocationStromInfo gpsInfo = (LocationStromInfo) t808Message.getMsgBody();
			Long vehicleStatusInfo = gpsInfo.getStatus();
			Long vehicleAlarmInfo = gpsInfo.getAlarm();
			Double gpsspeed = gpsInfo.getGpsSpeed();
			// Stays empty when there is no alarm, so the "1" test below can only match when the
			// alarm word is non-zero.
			String alarmState = "";
			// The status, alarm and speed are unboxed in the tests below, so a null value throws
			// NullPointerException and the update is only logged.
			if (vehicleAlarmInfo!=0)
				alarmState = getStatusBinary(vehicleAlarmInfo);
			Integer vehicleStatus = 2;
			String positionState = getStatusBinary(vehicleStatusInfo);
			// Branch order decides the status. Example: status 2 (bit 1 set), alarm 6 (bit 1 set)
			// gives 9; alarm 4 (bit 1 clear) gives 5; alarm 0 with speed 0.5 gives 4, and with
			// speed 30 gives 10. A negative alarm that misses every branch keeps the default 2.
			if ("0".equals(positionState) && vehicleAlarmInfo<1)
				vehicleStatus = 2;
			else if ("1".equals(alarmState))
				vehicleStatus = 9;
			else if (vehicleAlarmInfo>0 && !"1".equals(alarmState))
				vehicleStatus = 5;
			else if (vehicleAlarmInfo==0 && gpsspeed<1)
				vehicleStatus = 4;
			else if (vehicleAlarmInfo==0)
				vehicleStatus = 10;

			// Writes the status back into the location body, so the caller's message carries it
			// downstream.
			gpsInfo.setVehicleStatus(vehicleStatus);
			t808Message.setMsgBody(gpsInfo);
			message.setData(t808Message);
			MonitorInfo monitorInfo = new MonitorInfo();
			monitorInfo.setMonitorId(message.getDesc().getMonitorId());
			monitorInfo.setMonitorName(message.getDesc().getMonitorName());
			monitorInfo.setMonitorType(message.getDesc().getMonitorType());
			updateVehicleStatus(vehicleStatus,monitorInfo,gpsspeed,gpsInfo.getProtocolType());
		}catch (Exception ex){
			logger.error("缓存Redis监控对象最后位置、状态异常:{}",ex.getMessage(),ex);
		}
	}
	

	// 取二进制表示中倒数第二位（bit 1）
	private String getStatusBinary(Long vehicleStatusInfo){
		// Padding covers the one-character results; "1" becomes "0001", whose bit 1 is "0". Any
		// other result already has at least two characters. Example: 6 is "110" and gives "1".
		String binary = Long.toBinaryString(vehicleStatusInfo);
		if ("1".equals(binary))
			binary = "0001";
		else if ("0".equals(binary))
			binary = "0000";

		return binary.substring(binary.length()-2,binary.length()-1);
	}

	/**
	 * 心跳未定位时更新车辆状态
	 * @param monitorInfo 当前监控对象
	 * @param protocolType 协议类型
	 */
	public void updateHeartNoLocate(MonitorInfo monitorInfo, String protocolType) {

		// Heartbeat without a position is given the fixed status 11 and speed 0.
		int vehicleStatus = 11;

		double gpsSpeed = 0;
		updateVehicleStatus(vehicleStatus,monitorInfo,gpsSpeed,protocolType);
	}

	/**
	 * 心跳未定位时更新车辆状态
	 * @param monitorInfo 当前监控对象
	 * @param protocolType 协议类型
	 */
	public void updateHeartNoLocate(MonitorInfo monitorInfo, int protocolType) {

		int vehicleStatus = 11;

		double gpsSpeed = 0;
		// Same as the String overload; the int protocol type is turned into its decimal text.
		updateVehicleStatus(vehicleStatus,monitorInfo,gpsSpeed, String.valueOf(protocolType));
	}


	/**
	 * 更新监控对象状态缓存，状态变更或首次缓存时推送
	 * @param vehicleStatus 车辆状态
	 * @param monitor 最新监控对象
	 * @param gpsSpeed 速度
	 * @param protocolType 协议类型
	 */
	public void updateVehicleStatus(int vehicleStatus,MonitorInfo monitor, double gpsSpeed, String protocolType){
		List<ClientVehicleInfo> clientVehicleList = new ArrayList<>();
		// Key shared by the Redis entry and the DeviceManager map for this monitor.
		String statusKey = monitor.getMonitorId()+"-"+PublicVariable.VEHICLE_STATUS_KEYWORDS;
		JSONObject json = deviceManager.getMonitorStatus(statusKey);
		ClientVehicleInfo clientVehicleInfo = getClientVehicleInfo(monitor,vehicleStatus,gpsSpeed,protocolType);
		clientVehicleList.add(clientVehicleInfo);
		if (Objects.nonNull(json)) {
			int oldStatus = json.getIntValue("vehicleStatus");
			// The stored status is compared with the new one; a change rewrites the cache and
			// pushes message type 30583.
			if (!Objects.equals(oldStatus, vehicleStatus)) {
				//发生状态变更时 刷新车辆状态并推送最新状态
				updateMonitorStatus(statusKey, clientVehicleInfo);
				webSocketMessageEncapsulation(clientVehicleList, 30583, monitor);
			}else {
				//未发生状态变更时 判断缓存时间 全量更新
				Long lastTime = DateTimeUtil.getNowTimestamp() - json.getLongValue("lastTime");
				// Ages are in milliseconds, so the unchanged status is rewritten only after more
				// than 600000 ms. If the stored JSON lacks lastTime, getLongValue yields 0, the
				// age is huge and the cache is rewritten.
				if (lastTime>1000*60*10){
					// 超过10分钟 更新缓存最新时间
					updateMonitorStatus(statusKey, clientVehicleInfo);
				}
			}
		} else {
			// First sighting: the status is cached and pushed with message type 34952.
			updateMonitorStatus(statusKey, clientVehicleInfo);
			webSocketMessageEncapsulation(clientVehicleList, 34952, monitor);
		}
	}

	/**
	 * 更新的车辆状态实体
	 * @param monitor 当前监控对象[监控对象id、监控品牌、监控类型]
	 * @param vehicleStatus 车辆状态
	 * @param gpsSpeed 速度
	 * @param protocolType 协议类型
	 */
	private ClientVehicleInfo getClientVehicleInfo(MonitorInfo monitor, Integer vehicleStatus, Double gpsSpeed, String protocolType) {
		ClientVehicleInfo clientVehicleInfo = new ClientVehicleInfo();
		clientVehicleInfo.setVehicleId(monitor.getMonitorId());
		clientVehicleInfo.setVehicleStatus(vehicleStatus);
		clientVehicleInfo.setSpeed(String.valueOf(gpsSpeed));
		clientVehicleInfo.setBrand(monitor.getMonitorName());
		clientVehicleInfo.setMonitorType(monitor.getMonitorType());
		// Stamped with server time, not the GPS time of the fix.
		clientVehicleInfo.setLatestGpsDate(new Date());
		clientVehicleInfo.setLastMonitorTime(DateTimeUtil.getNowTimestamp());
		clientVehicleInfo.setDeviceType(protocolType);
		return clientVehicleInfo;
	}

	private void updateMonitorStatus(String statusKey, ClientVehicleInfo clientVehicleInfo) {
		// Refreshes the timestamp at write time, so the age check in updateVehicleStatus measures
		// from the last cache write.
		clientVehicleInfo.setLastMonitorTime(DateTimeUtil.getNowTimestamp());
		redisQueue.setMonitorStatusMap(new RedisBean(statusKey, JSON.toJSONString(clientVehicleInfo), 0, 7200));//更新车辆状态,此处存最新车辆状态
		// Both stores are updated together: Redis gets the full JSON record and DeviceManager gets
		// only the status code.
		deviceManager.putMonitorStatusMap(statusKey, clientVehicleInfo.getVehicleStatus());
	}

	/**
	 * 数据推送给web
	 * @param data 最新的车辆信息
	 * @param messageType 状态信息消息id
	 * @param monitorInfo 车辆对象
	 */
	public void webSocketMessageEncapsulation(Object data, int messageType, MonitorInfo monitorInfo) {
		// When status notices are disabled nothing is pushed, but callers have already updated the
		// cache.
		if (!systemConfig.isNoticStatusEnable())
			return;
		MonitorStateInfo monitorStateInfo = new MonitorStateInfo();
		MsgDesc desc = new MsgDesc();
		desc.setMsgID(messageType);
		desc.setSysTime(Converter.toString(new Date()));
		// The MonitorInfo built by parseVehicleStatusInfo sets only id, name and type, so device
		// number and device id arrive here unset.
		desc.setDeviceNumber(monitorInfo.getDeviceNumber());
		desc.setMonitorId(monitorInfo.getMonitorId());
		desc.setMonitorName(monitorInfo.getMonitorName());
		desc.setDeviceId(monitorInfo.getDeviceId());
		monitorStateInfo.setDesc(desc);
		monitorStateInfo.setData(data);
		webClientManager.sendMsgToAll((JSONObject) JSONObject.toJSON(monitorStateInfo));
	}

}
