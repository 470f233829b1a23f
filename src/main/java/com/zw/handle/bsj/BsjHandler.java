/*
 * Processes UDP datagrams from devices identified by a pseudo IP, turning position reports into
 * location records and acknowledging handled messages to the sending address. handle looks up the
 * registered monitor for the pseudo IP, reuses or registers a ProtocolDevice, then dispatches on
 * the message ID. When GPS reports no fix, position asks GouldUtil to resolve cell and Wi-Fi
 * readings into coordinates; handlePosition then merges both cell lists, converts the data through
 * LocationInfoUtil and pushes it to Kafka and then the web clients. Exceptions are caught and
 * logged in handle, so a failure in processing suppresses the reply.
 */
package com.zw.handle.bsj;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.bsj.BsjMessage;
import com.zw.common.domain.bsj.GpsInfo;
import com.zw.common.domain.db.LbsInfo;
import com.zw.common.domain.db.WifiInfo;
import com.zw.common.domain.device.ProtocolDevice;
import com.zw.common.domain.message.LocationInfo;
import com.zw.common.domain.message.LocationInfoUtil;
import com.zw.common.domain.message.LocationStromInfo;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.domain.t808.body.LbsMsg;
import com.zw.common.domain.t808.body.WiFiMsg;
import com.zw.common.domain.t808.body.f3.LbsData;
import com.zw.common.domain.t808.body.f3.WifisData;
import com.zw.common.utils.ConstantUtil;
import com.zw.common.utils.ConverUtil;
import com.zw.common.utils.MsgUtil;
import com.zw.gould.GouldUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.web.WebClientManager;
import com.zw.pcommon.PublicVariable;
import com.zw.protocol.bsj.coder.factory.BsjEncoder;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.socket.DatagramPacket;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 数据处理类
 */
@Component
public class BsjHandler{
    private Logger log = LoggerFactory.getLogger(BsjHandler.class);
    @Autowired
    private MsgUtil msgUtil;
    @Autowired
    private GouldUtil gouldUtil;
    @Autowired
    private WebClientManager webClientManager;

    @Autowired
    private RegisterManager registerManager;
    @Autowired
    private DeviceManager deviceManager;
	// 8-博实结
	private String deviceType = "8";

    /**
     * Unknown pseudo IPs are reported through checkUnregisteredDevice and dropped without a reply.
     * IDs other than 0x80, 0x8E, 0x85 and 0xD6 are neither processed nor answered.
     */
    public void handle(ChannelHandlerContext ctx, BsjMessage message,DatagramPacket packet) throws Exception{
    	try {
            int msgID = message.getMsgID(); 
    		
    		String simIp = String.valueOf(message.getSimIp());
    		MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(simIp, deviceType);
    		
    		BsjMessage reply = message;
    		if(monitorInfo == null) {
    			ProtocolDevice unregisteredDevice = new ProtocolDevice();
    			unregisteredDevice.setFakeIp(simIp);
    			unregisteredDevice.setSimcardNumber(String.valueOf(message.getTempSimNum()));
    			registerManager.checkUnregisteredDevice(unregisteredDevice, simIp, deviceType);
    			log.info("博实结伪IP：【{}】未找到监控对象", message.getSimIp());
    			return;
    		}

    		// A device already online under this pseudo IP is reused; put refuses a second entry.
    		ProtocolDevice  device = (ProtocolDevice) deviceManager.getDeviceByIdentification(simIp);
    		if (device == null) {
    			// A new device gets only its type and channel here; the pseudo IP is passed to put
    			// as its key.
    			device = new ProtocolDevice();
    			device.setDeviceType(deviceType);
    			device.setChannel(ctx.channel());
    			if(!deviceManager.put(device, simIp)) {
    				ctx.channel().close();
    				return;
    			}
    		}
    		if(!PublicVariable.checkAllowReceive(device)) {
    			log.debug("系统只允许接收订阅数据");
    			ctx.close();
    			return;
    		}
 
            switch (msgID){
                /****** 终端上传信息 **************/
                case 0x80:  //位置信息
                case 0x8E: {    //定时上报信息
                	position(device,message, monitorInfo);
					// A fresh message with ID 0x21 echoes the check code, the received ID as
					// signallingId and the sub-signalling ID, is encoded by BsjEncoder and goes to
					// the datagram's sender. It is sent only after position returns, so a failed
					// position gets no acknowledgement.
					reply = new BsjMessage();
					reply.setMsgID(0x21);
					reply.setMsgCheck(message.getMsgCheck());//校验码
					JSONObject json1 = new JSONObject();
					json1.put("signallingId", msgID);
					json1.put("subSignallingId", message.getSubSignallingId());
					reply.setMsgBody(json1);//回复消息
					ctx.channel().writeAndFlush(new DatagramPacket(
							new BsjEncoder().encode(reply), packet.sender()));
                    break;
                }
                case 0x85: {    //心跳包
					// Heartbeats get the same 0x21 acknowledgement without touching position data.
					reply = new BsjMessage();
                    reply.setMsgID(0x21);
					reply.setMsgCheck(message.getMsgCheck());//校验码
					JSONObject json = new JSONObject();
					json.put("signallingId", msgID);
					json.put("subSignallingId", message.getSubSignallingId());
					reply.setMsgBody(json);//回复消息
					ctx.channel().writeAndFlush(new DatagramPacket(
							new BsjEncoder().encode(reply), packet.sender()));
                    break;
                }
                case 0xD6: {    //AGPS位置定位
                	position(device,message, monitorInfo);
                	// Here the received message itself is the reply with only its ID changed to
                	// 0xD7, so its body is the GpsInfo as position left it.
                	reply.setMsgID(0xD7);//agps位置确认
					ctx.channel().writeAndFlush(new DatagramPacket(
							new BsjEncoder().encode(reply), packet.sender()));
                    break;
                }
            }
		}catch (Exception ex){
            log.error("博实结处理Handler异常:{}", ex.getMessage(),ex);
		}
    }

	/**
	 * Returns null when the given LBS list is empty, even if Wi-Fi entries exist. Signal strength
	 * only moves upward from 0, so an RSSI below 0, for example -70, never replaces it.
	 */
	private JSONObject lbsWifiToPosition(ProtocolDevice device,GpsInfo info,List<LbsMsg> lbsMsgs) {
		List<LbsInfo> lbsInfos = new ArrayList<LbsInfo>();
		List<WifiInfo> wifiInfos = new ArrayList<WifiInfo>();
		List<LbsMsg> singLbs = info.getSingleLBS();
		List<WiFiMsg> wiFiMsgs = info.getWifis();
		int signal = 0;
		// Only the first single-cell entry counts toward the signal.
		if (null != singLbs && !singLbs.isEmpty() && signal <= singLbs.get(0).getRSSI()) {
			signal = singLbs.get(0).getRSSI();
			info.setSignalStrength(signal);
		}
		if (lbsMsgs != null && !lbsMsgs.isEmpty()) {
			/** 转化为LBS */
			LbsInfo nearby = new LbsInfo();
			nearby.setCountryCode(lbsMsgs.get(0).getMCC());
			nearby.setMnc(lbsMsgs.get(0).getMNC());
			nearby.setAreaCode(lbsMsgs.get(0).getLAC());
			nearby.setCellId(lbsMsgs.get(0).getCI());
			if (null != lbsMsgs.get(0).getRSSI()) {
				nearby.setSignalStrength(lbsMsgs.get(0).getRSSI());
			}
			if (signal <= nearby.getSignalStrength()) {
				signal = nearby.getSignalStrength();
				info.setSignalStrength(signal);
			}
			lbsInfos.add(nearby);

			// With exactly one entry the loop restarts at index 0, so that cell is added twice;
			// with three entries indexes 0, 1 and 2 are each added once.
			int count = 1;
			if (lbsMsgs.size() == 1) {
				count = 0;
			}
			for (int i = count; i < lbsMsgs.size(); i++) {
				nearby = new LbsInfo();
				nearby.setCountryCode(lbsMsgs.get(i).getMCC());
				nearby.setMnc(lbsMsgs.get(i).getMNC());
				nearby.setAreaCode(lbsMsgs.get(i).getLAC());
				nearby.setCellId(lbsMsgs.get(i).getCI());
				if (null != lbsMsgs.get(i).getRSSI()) {
					nearby.setSignalStrength(lbsMsgs.get(i).getRSSI());
				}
				if (signal <= nearby.getSignalStrength()) {
					signal = nearby.getSignalStrength();
					info.setSignalStrength(signal);
				}
				lbsInfos.add(nearby);
			}

		}
		/** 转化为WIFI */
		if (wiFiMsgs != null && !wiFiMsgs.isEmpty()) {
			for (WiFiMsg wiFiMsg : wiFiMsgs) {
				// A fastjson round trip copies each Wi-Fi reading into a WifiInfo, so only
				// properties with matching names carry over.
				WifiInfo wifiInfo = JSON.parseObject(JSON.toJSONString(wiFiMsg), WifiInfo.class);
				if (null != wifiInfo.getRssi()) {
					// Compared with the strength already stored on info, not the local signal;
					// with a stored 0, an RSSI of -50 is ignored.
					if (info.getSignalStrength() <= wifiInfo.getRssi()) {
						info.setSignalStrength(wifiInfo.getRssi());
					}
				}
				wifiInfos.add(wifiInfo);
			}
		}
		/** 转化为经纬度 */
		if (lbsInfos != null && !lbsInfos.isEmpty()) {
			JSONObject result = null;
			/***** LBS 转经纬度 *******/
			if (wifiInfos.size() == 0) {
				result = gouldUtil.lbsToPosition(device.getDeviceNumber(), lbsInfos);
				result.put("locationType", ConstantUtil.LOCATION_TYPE_LBS);
			} else {
			/***** LBS WIFI 混合定位 *******/
				result = gouldUtil.lbsWifiToPosition(device.getDeviceNumber(), lbsInfos, wifiInfos);
				result.put("locationType", ConstantUtil.LOCATION_TYPE_LBS_WIFI);
			}
			return result;
		}
		return null;
	}

	// 位置信息
	private void position(ProtocolDevice device, BsjMessage msg, MonitorInfo monitorInfo) throws Exception {
		GpsInfo info = (GpsInfo) msg.getMsgBody();

		// ConverUtil.binaryIntegerWithOne reads the antenna value with argument 7; a result of 0
		// sends the report through the cell and Wi-Fi fallback, otherwise the received coordinates
		// are kept.
		int gps = ConverUtil.binaryIntegerWithOne(info.getAntenna(), 7);
        if (gps == 0) { // GPS未定位,使用BSSID以及LBS转经纬度
            List<LbsMsg> lbsMsgs = info.getManyLBS();
            if (lbsMsgs == null || lbsMsgs.isEmpty()) {
                // The multi-cell list is preferred; the single-cell list is used when it is null
                // or empty.
                lbsMsgs = info.getSingleLBS();
        	}
            if (lbsMsgs != null) {
            	JSONObject json = lbsWifiToPosition(device, info, lbsMsgs);
            	// If the lookup yields nothing, the report keeps the latitude, longitude and
            	// location type it arrived with.
            	if(json != null) {
            		Double latitude = json.getDouble("latitude");
            		Double longitude = json.getDouble("longitude");
            		info.setLatitude(latitude);
            		info.setLongitude(longitude);
            		info.setLocationType(json.getInteger("locationType"));
				}
			}
        } 
        // Status values below 3 are raised to 3, so 1 becomes 3 while 5 stays 5.
        if(info.getStatus() < 0x3) {
        	info.setStatus(3);
        }
        handlePosition(info, device, monitorInfo);
	}
	private void handlePosition(GpsInfo gpsInfo, ProtocolDevice device, MonitorInfo monitorInfo) throws Exception {
		// Both cell lists go into the record, unlike the lookup above, which used only one of
		// them.
		List<LbsData> lbsData = getLbsData(gpsInfo.getSingleLBS(),gpsInfo.getManyLBS());
		List<WifisData> wifisDataList = new ArrayList<WifisData>();
		// The Wi-Fi list is wrapped in one WifisData even when it is null or empty.
		WifisData wifisData = new WifisData();
		wifisData.setWiFiMsg(gpsInfo.getWifis());
		wifisDataList.add(wifisData);
		
        //设置应答信息
        T808MsgHead head = new T808MsgHead();
        head.setMsgID(0x200);
        // The device's message serial is used both in the web head and in the Kafka message.
        head.setMsgSN(device.getMsgSn());
        //上报位置信息
        LocationInfo position = LocationInfoUtil.getBSJLocation(gpsInfo, monitorInfo);
        //转换为LOCATION对象
        LocationStromInfo locationStromInfo = LocationInfoUtil.LocationToStrom(position,gpsInfo.getOriginalLongitude(),gpsInfo.getOriginalLatitude(),lbsData,wifisDataList);
        // Kafka gets the location before the web clients.
        webClientManager.pushLocationToKafkaMessage(msgUtil.getZMQLocationMessage(head.getMsgSN(), locationStromInfo));
        webClientManager.sendLocationToWeb(device.getDeviceId(),locationStromInfo, head);
	}
	/**
	 * 合并单基站与多基站LBS信息
	 * @return
	 */
	private List<LbsData> getLbsData(List<LbsMsg> singleLBS, List<LbsMsg> manyLBS) {
		// Single-cell entries come first; one single and three multi entries give one LbsData
		// holding four messages. Null or empty inputs still yield a one-element list.
		List<LbsMsg> list = new ArrayList<LbsMsg>();
		if(null != singleLBS && singleLBS.size() !=0) {
			list.addAll(singleLBS);
		}
		if(null != manyLBS && manyLBS.size() != 0) {
			list.addAll(manyLBS);
		}
		LbsData lbsData = new LbsData();
		lbsData.setLbsMsg(list);
		List<LbsData> lbsData1 = new ArrayList<LbsData>();
		lbsData1.add(lbsData);
		return lbsData1;
	}
}
