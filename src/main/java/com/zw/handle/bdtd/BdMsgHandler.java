/*
 * Turns decoded messages from devices on a Netty channel into location records and answers the
 * device. handle echoes heartbeats, binds the channel to a ProtocolDevice using the IMEI in the
 * message head, looks up the registered monitor, then dispatches on the message ID. Live, alarm
 * and reissued reports go through LocationInfoUtil into LocationStromInfo and are pushed to Kafka;
 * live and alarm reports also go to the web clients. Time text is rewritten from yyyy-MM-dd
 * HH:mm:ss to yyMMddHHmmss before conversion.
 */
package com.zw.handle.bdtd;

import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.bd.BdMessage;
import com.zw.common.domain.bd.body.BdGpsInfo;
import com.zw.common.domain.bd.body.ReissueInfo;
import com.zw.common.domain.device.ProtocolDevice;
import com.zw.common.domain.message.LocationInfo;
import com.zw.common.domain.message.LocationInfoUtil;
import com.zw.common.domain.message.LocationStromInfo;
import com.zw.common.domain.message.Message;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.utils.GpsDataTranslate;
import com.zw.common.utils.MsgUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.web.WebClientManager;
import com.zw.pcommon.PublicVariable;

import io.netty.channel.ChannelHandlerContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BdMsgHandler {
	private Logger log = LoggerFactory.getLogger(BdMsgHandler.class);
	@Autowired
	private MsgUtil msgUtil;
	@Autowired
	private WebClientManager webClientManager;
	@Autowired
	private DeviceManager deviceManager;
	@Autowired
	private RegisterManager registerManager;
	// 5-北斗天地
	private String deviceType = "5";

	/**
	 * In this handler only the head's topic can bind a channel: on an unbound channel, a message
	 * with a null or empty topic loses its channel mapping and gets no reply. Parse errors from
	 * the time conversions propagate to the caller.
	 */
	public void handle(ChannelHandlerContext ctx, BdMessage bdMessage) throws Exception {
		// Runs for every message, heartbeats included, before any other check.
		registerManager.invalidateChannel(ctx.channel().remoteAddress().toString());
		Integer msgID = bdMessage.getMsgHead().getMsgID();
		// 心跳包，直接回复
		if (msgID == 0xB0) {
			// Heartbeats are answered without a device lookup, so an unbound channel still gets
			// its reply.
			ctx.writeAndFlush(bdMessage);
			return;
		}
		ProtocolDevice device = (ProtocolDevice) deviceManager.getDeviceByChannel(ctx.channel());
		// 1.channel查找device
		// 2.device为空则说明channel未与device绑定
		// 3.如果消息中含有identification则说明为首次与平台建立连接，需要进行匹配设备。
		if (device == null && bdMessage.getMsgHead().getTopic() != null
				&& !"".equals(bdMessage.getMsgHead().getTopic())) {
			String imei = bdMessage.getMsgHead().getTopic(); // imei
			MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(imei, deviceType);
			// An IMEI with no registered monitor is reported through checkUnregisteredDevice with
			// a device carrying only the number, and the connection is closed.
			if (monitorInfo == null) {
				device = new ProtocolDevice();
				device.setDeviceNumber(imei);
				registerManager.checkUnregisteredDevice(device, imei, deviceType);
				log.debug("{}北斗天地 -[{}] 未找到对应监控对象 ", ctx.channel().remoteAddress(), imei);
				ctx.channel().close();
				return;
			}
			device = new ProtocolDevice();
			device.setDeviceNumber(imei);
			device.setDeviceType(deviceType);
			device.setAddress(ctx.channel().remoteAddress().toString());
			device.setChannel(ctx.channel());
			// If put refuses the device, device becomes null and the check below removes the
			// channel mapping instead of continuing.
			if (!deviceManager.put(device, device.getDeviceNumber())) {
				device = null;
			}
		}
		if (device == null) {
			// 未查询到设备，移除通道
			deviceManager.removeByChannel(ctx.channel());
			log.debug("{}北斗天地-未找到设备，关闭连接", ctx.channel().remoteAddress());
			return;
		}
		if (!PublicVariable.checkAllowReceive(device)) {
			log.debug("系统只允许接收订阅数据");
			ctx.close();
			return;
		}
		// 取监控对象
		MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(device.getIdentification(), deviceType);
		// Stays -1 for IDs that read no flag; for 0xB3, 0xB4 and 0xB5 only a flag of 0 lets data
		// be forwarded, yet the device is answered either way.
		int crcFlag = -1;
		switch (msgID) {
		// 定位信息上报
		case 0xB3:
			BdGpsInfo gpsInfo = (BdGpsInfo) bdMessage.getMsgBody();
			crcFlag = gpsInfo.getFlag();
			if (crcFlag == 0) {
				position(bdMessage, device, monitorInfo);
			}
			ctx.writeAndFlush(bdMessage);
			break;
		// 报警信息上报
		case 0xB4:
			BdGpsInfo sosInfo = (BdGpsInfo) bdMessage.getMsgBody();
			SimpleDateFormat format2 = new SimpleDateFormat("yyMMddHHmmss");
			crcFlag = sosInfo.getFlag();
			if (crcFlag != 0) {
				ctx.writeAndFlush(bdMessage);
				break;
			}
			// yyyy-MM-dd HH:mm:ss 转 yyMMddHHmmss
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			DateFormat format1 = new SimpleDateFormat("yyMMddHHmmss");
			// A time not in yyyy-MM-dd HH:mm:ss form throws here, so neither the push nor the
			// reply happens.
			Date date = format.parse(sosInfo.getVtime());
			String formattedVtime = format1.format(date);
			sosInfo.setVtime(formattedVtime);
			
			// 上报位置信息
			LocationInfo locationInfo = LocationInfoUtil.getBDLocation(sosInfo, monitorInfo);
			// Same head as position builds, but here upload time is not set and the web send comes
			// before Kafka.
			T808MsgHead head = new T808MsgHead();
			head.setMsgID(0x200);
			head.setMsgSN(0);
			// 设置报警信息
			locationInfo.setAllPushAlarmSet("32");
			// 转换为LOCATION对象
			LocationStromInfo locationStromInfo = LocationInfoUtil.LocationToStrom(locationInfo);

			webClientManager.sendLocationToWeb(device.getDeviceId(), locationStromInfo, head);
			webClientManager.pushLocationToKafkaMessage(msgUtil.getZMQLocationMessage(0, locationStromInfo));

			ctx.writeAndFlush(bdMessage);
			break;
		// 补传数据上报
		case 0xB5:
			ReissueInfo reissueInfo = (ReissueInfo) bdMessage.getMsgBody();
			crcFlag = reissueInfo.getCrcFlag();
			// The flag is read once per message and applies to every reissued entry.
			supplements(reissueInfo.getReissueLocation(), crcFlag, monitorInfo);
			ctx.writeAndFlush(bdMessage);
			break;
		// 回复应答
		case 0xB7:
			ctx.writeAndFlush(bdMessage);
			break;
		case 0xB0B:
			// Integer.valueOf("B0B",16) equals the case label 0xB0B; this case answers only the
			// web clients, not the device.
			Message ackMessage = msgUtil.getMsg(Integer.valueOf("B0B",16), monitorInfo);
			webClientManager.sendAckMsgToWeb(monitorInfo.getDeviceId(), Integer.valueOf("B0B",16), ackMessage);
			break;
		}
	}

	private void supplements(String[] reissueLocations, int crcFlag, MonitorInfo monitorInfo) throws Exception {
		// Each entry loses its first character and last five before splitting; an entry of length
		// 40 keeps characters 1 to 34.
		for (int i = 0; i < reissueLocations.length; i++) {
			// 去掉括号和CRC
			String locationLine = reissueLocations[i].substring(1,
					reissueLocations[i].length() - 5);
			// The -1 limit keeps trailing empty fields so positions stay fixed; indexes up to 13
			// are read, so an entry with fewer than 14 fields throws and the remaining entries are
			// skipped.
			String[] fields = locationLine.split(",", -1);
			BdGpsInfo tempGpsInfo = new BdGpsInfo();
			tempGpsInfo.setUserCode(fields[0]);
			// 模拟协议类型
			tempGpsInfo.setProtocolType("T5");
			// Only entries whose field 5 is "1" get their time normalized; others keep the raw
			// text.
			if ("1".equals(fields[5])) {
				tempGpsInfo.setVtime(formatTimeEight(fields[2]));
			} else {
				tempGpsInfo.setVtime(fields[2]);
			}
			tempGpsInfo.setBatteryVoltage(fields[3]); // 外电电压：模块接电源电压单位V
			tempGpsInfo.setSignalStrength(fields[4]); // GPS信号：单位db
			tempGpsInfo.setLocationType(fields[5]); // 0-未定位/1-已定位
			tempGpsInfo.setSatellitesNumber(fields[6]); // 搜星个数
			tempGpsInfo.setLatitudeHemisphere(fields[7]);
			// Field 10 is passed first and field 8 second; element 0 of the result is stored as
			// latitude, element 1 as longitude.
			double[] resultLocation = GpsDataTranslate.transform(Double.parseDouble(fields[10]),
					Double.parseDouble(fields[8]));
			tempGpsInfo.setLatitude(String.valueOf(resultLocation[0]));
			tempGpsInfo.setLongitude(String.valueOf(resultLocation[1]));
			tempGpsInfo.setLongitudeHemisphere(fields[9]);
			tempGpsInfo.setAltitude(fields[11]); // 高程
			tempGpsInfo.setBearing(fields[12]);
			tempGpsInfo.setSpeed(fields[13]);

			// With a nonzero flag every entry is still parsed but nothing is pushed; reissued data
			// never reaches the web clients.
			if (crcFlag == 0) {
				LocationInfo locationInfo = LocationInfoUtil.getBDLocation(tempGpsInfo, monitorInfo);
				// 转换为LOCATION对象
				LocationStromInfo locationStromInfo = LocationInfoUtil.LocationToStrom(locationInfo,locationInfo.getOriginalLongitude(),locationInfo.getOriginalLatitude());
				// 推送到Kafka
				webClientManager.pushLocationToKafkaMessage(msgUtil.getZMQLocationMessage(0, locationStromInfo));
			}
		}
	}

	/**
	 * Chooses the pattern by length: 19-character text is read as yyyy-MM-dd HH:mm:ss, anything up
	 * to 14 as yyMMddHHmmss, and a valid 12-character input returns unchanged. SimpleDateFormat is
	 * lenient by default, so a month of 13 rolls into the next year rather than failing.
	 */
	public String formatTimeEight(String time) {
		SimpleDateFormat sd1 = new SimpleDateFormat("yyMMddHHmmss");
		try {
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// 判断是标准时间字符串还是 yyMMddHHmmss
			if (time.length() > 14) {
				calendar.setTime(sd.parse(time));
			} else {
				calendar.setTime(sd1.parse(time));
			}

			// The result is always yyMMddHHmmss text of the parsed time.
			return sd1.format(calendar.getTime());
		} catch (Exception ex) {
			// Any failure, including a null time, is logged and the current time is returned
			// instead of an error.
			log.debug("北斗天地-转换时间异常:" + time + ";异常消息:" + ex.getMessage(), ex);
		}
		return sd1.format(new Date());
	}

	// 位置信息
	private void position(BdMessage msg, ProtocolDevice device, MonitorInfo monitorInfo) throws Exception {
		BdGpsInfo info = (BdGpsInfo) msg.getMsgBody();

		// yyyy-MM-dd HH:mm:ss 转 yyMMddHHmmss
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		DateFormat format1 = new SimpleDateFormat("yyMMddHHmmss");
		Date date = format.parse(info.getVtime());
		String formattedVtime = format1.format(date);
		info.setVtime(formattedVtime);
		// Upload time is the server's current time in the same yyMMddHHmmss form.
		date = new Date();
		info.setUploadtime(format1.format(date));
		
		// 设置应答信息
		T808MsgHead head = new T808MsgHead();
		head.setMsgID(0x200);
		head.setMsgSN(0);
		// 上报位置信息
		LocationInfo locationInfo = LocationInfoUtil.getBDLocation(info, monitorInfo);
		// 转换为LOCATION对象
		LocationStromInfo locationStromInfo = LocationInfoUtil.LocationToStrom(locationInfo,locationInfo.getOriginalLongitude(),locationInfo.getOriginalLatitude());
		// Kafka receives the location before the web clients, both with serial 0.
		webClientManager.pushLocationToKafkaMessage(msgUtil.getZMQLocationMessage(0, locationStromInfo));
		webClientManager.sendLocationToWeb(device.getDeviceId(), locationStromInfo, head);

	}
}
