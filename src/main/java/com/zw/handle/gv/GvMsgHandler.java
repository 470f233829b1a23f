/*
 * Processes JSON messages from GV devices. Each raw message is reshaped by getJsonResult into desc
 * and data parts, and the device is looked up, or registered, by the uniqueID in its parm object.
 * Location-bearing message IDs are turned into GvLocationMsgBody lists and forwarded one position
 * at a time to the location stream and the web client; positions without GPS validity, and pure
 * LBS reports, are resolved from cell data through gouldUtil. Afterwards the device's last-seen
 * time is refreshed, or for ID 4216 a stale-heartbeat update is written. A +ACK:GTHBD head gets a
 * heartbeat reply on the channel.
 */
package com.zw.handle.gv;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.db.LbsInfo;
import com.zw.common.domain.device.ProtocolDevice;
import com.zw.common.domain.gv.GvLocationMsgBody;
import com.zw.common.domain.gv.body.AlarmConfiguration;
import com.zw.common.domain.gv.body.GpsGvLbs;
import com.zw.common.domain.gv.body.GpsGvPosition;
import com.zw.common.domain.gv.body.GvGpsInfo;
import com.zw.common.domain.gv.body.GvLbsInfo;
import com.zw.common.domain.message.LocationInfo;
import com.zw.common.domain.message.LocationInfoUtil;
import com.zw.common.domain.message.LocationStromInfo;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.utils.ConstantUtil;
import com.zw.common.utils.DateTimeUtil;
import com.zw.common.utils.MathUtil;
import com.zw.common.utils.MsgUtil;
import com.zw.component.RedisCacheUtil;
import com.zw.gould.GouldUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.web.WebClientManager;
import com.zw.pcommon.PublicVariable;
import com.zw.protocol.gv.coder.encoder.HeartbeatInformationsAck;
import com.zw.protocol.gv.coder.util.HexUtil;

import io.netty.channel.ChannelHandlerContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class GvMsgHandler {

    private Logger log = LoggerFactory.getLogger(GvMsgHandler.class);

    @Autowired
    private MsgUtil msgUtil;

    @Autowired
    private GouldUtil                     gouldUtil;

    @Autowired
    private RedisCacheUtil redisCacheUtil;

    @Autowired
    private WebClientManager webClientManager;

    @Autowired
    private DeviceManager deviceManager;

    @Autowired
    private RegisterManager registerManager;

    /**
     * Allowed gap in seconds between non-4216 messages before a 4216 message triggers
     * updateHeartNoLocate; it is compared in milliseconds below.
     */
    @Value("${heartTimeSeconds}")
    private Integer heartTimeSeconds;


    /**
     * Device type code used for registry lookups and for new device records.
     */
    private final String deviceType = "2";

    /**
     * Processing sits in one try so that failures are logged rather than thrown, and the reply at
     * the end is still sent after a caught exception.
     */
    public void handle(ChannelHandlerContext ctx, Object msg) throws Exception{
    	try {
    		registerManager.invalidateChannel(ctx.channel().remoteAddress().toString());
            // In the reshaped message, desc holds msgID, deviceNo (the parm uniqueID) and the
            // receive time, and data holds the head plus the raw parm object as msgBody.
            JSONObject rMsg = getJsonResult(msg);
            JSONObject desc = rMsg.getJSONObject("desc");
            Integer msgID = desc.getInteger("msgID");
            String imei = desc.getString("deviceNo");
            ProtocolDevice device = (ProtocolDevice) deviceManager.getDeviceByIdentification(imei);
            MonitorInfo monitorInfo;
            // For an unknown device with a non-empty IMEI, a new ProtocolDevice is bound to this
            // channel only if a monitor is registered for the IMEI; otherwise the channel is
            // closed.
            if (device == null && StringUtils.isNotEmpty(imei)) {
                device = new ProtocolDevice();
                device.setDeviceNumber(imei);
                device.setAddress(ctx.channel().remoteAddress().toString());
                device.setChannel(ctx.channel());
                device.setDeviceType(deviceType);
                monitorInfo = registerManager.getRegisteredMonitor(imei, deviceType);
                if(monitorInfo == null) {
                	ctx.channel().close();
                	log.info("[{}]未找到设备信息.",imei);
                    registerManager.checkUnregisteredDevice(device,imei,deviceType);
                    return;
                }
                // This return, like the other early returns inside the try, leaves handle
                // entirely, so no reply is built for the message.
                if(!deviceManager.put(device,device.getDeviceNumber())){
                    ctx.channel().close();
                    return;
                }
            }else{
                // For a known device only the monitor is fetched again, so the existing device
                // binding is kept.
                monitorInfo = registerManager.getRegisteredMonitor(imei, deviceType);
            }
            if(monitorInfo == null){
            	ctx.channel().close();
            	log.info("[{}]未找到设备信息.", imei);
                return;
            }
        	if(!PublicVariable.checkAllowReceive(device)){
                log.debug("系统只允许接收订阅数据");
                ctx.close();
                return;
            }
        	log.info("{}移为-服务器接收到消息：{};平台信息{}", ctx.channel().remoteAddress(),rMsg,monitorInfo.getMonitorName()+"|"+monitorInfo.getDeviceNumber());
            desc.put("deviceId", device.getDeviceId());
            JSONObject data = rMsg.getJSONObject("data");
            switch (msgID) {
            	case 4147:
                case 4148:
                case 4149:
                case 4150:
                case 4151:
                case 4152:
                case 4153:
                case 4160:
                case 4161:
                case 4162:
                	// These IDs carry an AlarmConfiguration body; its positions get status "0"
                	// plus the report's mileage and signal value.
                	AlarmConfiguration configuration = data.getObject("msgBody", AlarmConfiguration.class);
                		if (configuration.getPositions() != null && !configuration.getPositions().isEmpty()) {
                			List<GvLocationMsgBody> positions = getLocation(rMsg, configuration.getPositions(), configuration.getMileage(), configuration.getCsqrssi(),monitorInfo.getMonitorId(),device.getDeviceNumber(),"0");
                			position(positions, device,monitorInfo);
                		}
                	break;
                case 4163:
                case 4164:
                case 4166:
                case 4197:
                case 4212:
                case 4387:
                case 4388:
                	// These IDs carry a GvGpsInfo body; its positions also take the report's
                	// device status.
                	GvGpsInfo gpsInfo = data.getObject("msgBody", GvGpsInfo.class);
                	if (gpsInfo.getPositions() != null && !gpsInfo.getPositions().isEmpty()) {
                		List<GvLocationMsgBody> positions = getLocation(rMsg, gpsInfo.getPositions(), gpsInfo.getMileage(), gpsInfo.getCsqrssi(),monitorInfo.getMonitorId(),device.getDeviceNumber(),gpsInfo.getDeviceStatus());
						position(positions, device,monitorInfo);
					 }
					 break;
                case 4210:
                case 4357:
                	// LBS-only reports produce exactly one position, built by the GvLbsInfo
                	// overload of getLocation.
                	GvLbsInfo gvLBSInfo= data.getObject("msgBody", GvLbsInfo.class);
                	List<GvLocationMsgBody> positions = getLocation(gvLBSInfo,monitorInfo.getMonitorId(),device.getDeviceNumber());
                	position(positions, device,monitorInfo);
                	break;
                default:
                    break;
            }
            // Every message except 4216 refreshes lastTime, while 4216 compares the gap instead.
            // Example: heartTimeSeconds 300 gives a limit of 300000 ms, so a 4216 that arrives
            // 301000 ms after the last other message calls updateHeartNoLocate. Failures in this
            // check are swallowed.
            if (msgID != 4216 && device != null) {
                device.setLastTime(DateTimeUtil.getNowTimestamp());
            } else {
                if (device != null) {
                    try {
                        Long lastTime = device.getLastTime();
                        Long time = DateTimeUtil.getNowTimestamp() - lastTime;
                        if (time > heartTimeSeconds * 1000) {
                            redisCacheUtil.updateHeartNoLocate(monitorInfo, deviceType);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception ex) {
            log.error("移位位置处理异常:{}", ex.getMessage(), ex);
        }
    	// Reached after normal processing or a caught exception, but not after the early returns;
    	// it inspects the original msg, not the reshaped one.
    	JSONObject ackMsg = buildMessage((JSONObject)msg);
        if (null != ackMsg) {
        	ctx.writeAndFlush(ackMsg);
        }
    }
    /**
	 * 构建消息应答
	 */
	public JSONObject buildMessage(JSONObject message) {
		// Only the +ACK:GTHBD head yields a reply, and any other head returns null so nothing is
		// written. A null head throws from the string switch, outside handle's try.
		String head = message.getString("head");
		switch(head) {
			case "+ACK:GTHBD":
				return new HeartbeatInformationsAck().onBuild(message);
			default:
				break;
		}
		return null;
	}
	
	
	/**
	 * Builds a one-element list with fixed altitude, alarm, mileage "1.0", speed "0.0" and status
	 * "0", upload time as now in yyMMddHHmmss, and event time from sendTime. Coordinates come from
	 * LBSToPosition, rounded by formatLatLonDouble. If no usable cell is present they stay unset,
	 * and handlePosition later substitutes "0".
	 */
	private List<GvLocationMsgBody> getLocation(GvLbsInfo gpsInfo,String vehicleId,String deviceNumber) throws Exception {
		List<GvLocationMsgBody> list = new ArrayList<GvLocationMsgBody>();
		GvLocationMsgBody pb = new GvLocationMsgBody();
		pb.setAltitude("0");//高度
		pb.setAlarm("0");//报警信息
		pb.setDirection("");//方向	
		//通过LBS信息解析位置信息
		JSONObject json = LBSToPosition(deviceNumber, gpsInfo.getLbs(), gpsInfo.getCsqrssi());
		//如果LBS位置信息存在
		if(json != null) {
			//获得解析之后的修正位置的经纬度
			Double latitude = MathUtil.formatLatLonDouble(json.getDouble("latitude"));
			Double longitude = MathUtil.formatLatLonDouble(json.getDouble("longitude"));
			//获得的结果信息 纠偏和改正后的位置信息
			pb.setLatitude(latitude.toString());
			pb.setLongitude(longitude.toString());
			//产生原始经纬度数据
			pb.setOriginalLatitude(latitude.toString());
			pb.setOriginalLongitude(longitude.toString());
			//信号强度
			pb.setSignalStrength(json.getString("signalStrength"));
		}else {
			// Without a resolved position the raw csqrssi string is kept, whereas the resolved
			// branch uses the integer computed in LBSToPosition.
			pb.setSignalStrength(gpsInfo.getCsqrssi());
		}	
		pb.setMileage("1.0");//里程表读数
		pb.setSpeed("0.0");	//速度
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		pb.setUploadTime(sdf.format(new Date()));
		pb.setTime(gpsInfo.getSendTime());
		pb.setStatus("0");//状态
		pb.setVehicleId(vehicleId);
		pb.setUniqueID(gpsInfo.getUniqueID());
		//位置信息来源
		pb.setLocationType(ConstantUtil.LOCATION_TYPE_LBS.toString());
		list.add(pb);
		return list;
	}
    /**
     * Parses MCC as decimal and MNC, LAC and cell ID through HexToInt. Entries with null or empty
     * MCC are skipped, and if none remain it returns null without calling gouldUtil. Every entry
     * gets the same csqrssi value, so the max loop ends with that single converted value, or 0
     * when csqrssi is empty.
     */
    private JSONObject LBSToPosition(String deviceNumber, List<GpsGvLbs> lbsList, String csqrssi) throws Exception {
        List<LbsInfo> lbsInfos = new ArrayList<>();
        int signalStrength = 0;
        for (GpsGvLbs lbs : lbsList) {
        	if(lbs.getMcc() == null||"".equals(lbs.getMcc())) {
        		continue;
        	}
            LbsInfo info = new LbsInfo();
            info.setCountryCode(Integer.valueOf(lbs.getMcc()));
            info.setMnc(HexUtil.HexToInt(lbs.getMnc()));
            info.setAreaCode(HexUtil.HexToInt(lbs.getLac()));
            info.setCellId(HexUtil.HexToInt(lbs.getCellid()));
           if(csqrssi != null && !"".equals(csqrssi)) {
        	   info.setSignalStrength(HexUtil.HexToInt(csqrssi));
        	   if(signalStrength <= info.getSignalStrength()) {
        		   signalStrength = info.getSignalStrength();
        	   }
           }
           lbsInfos.add(info);
        }
        if(lbsInfos.size() == 0) {
        	return null;
        }
        // Adds locationType and the computed signalStrength to the result, which callers read back
        // through getDouble and getString.
        JSONObject result = gouldUtil.lbsToPosition(deviceNumber, lbsInfos);
        result.put("locationType", ConstantUtil.LOCATION_TYPE_LBS);
        result.put("signalStrength", signalStrength);
        return result;
    }

    /**
     * Positions are forwarded in list order; an exception stops the remaining ones and propagates
     * to handle.
     */
    private void position(List<GvLocationMsgBody> positions,ProtocolDevice device,MonitorInfo monitorInfo) throws Exception{
       for(GvLocationMsgBody body : positions) {
    	   handlePosition(body, device, monitorInfo);
       }
    }
    /**
     * Missing coordinates are replaced by "0" for both the corrected and the original values
     * before LocationInfoUtil reads them.
     */
    private void handlePosition(GvLocationMsgBody info, ProtocolDevice device, MonitorInfo monitorInfo) throws Exception {
       //位置 为空
    	if(StringUtils.isEmpty(info.getLongitude()) || StringUtils.isEmpty(info.getLatitude())) {
    		info.setLongitude("0");
    		info.setLatitude("0");
    		info.setOriginalLatitude("0");
    		info.setOriginalLongitude("0");
    	}
        T808MsgHead head = new T808MsgHead();
        head.setMsgID(512);
        // The serial comes from the device object rather than the inbound message, and the same
        // serial is used for both the stream message and the web message.
        head.setMsgSN(device.getMsgSn());
        LocationInfo position = LocationInfoUtil.getGVLocation(info,monitorInfo);
        LocationStromInfo locationStromInfo = LocationInfoUtil.LocationToStrom(position, position.getOriginalLongitude(), position.getOriginalLatitude());
        webClientManager.pushLocationToKafkaMessage(msgUtil.getZMQLocationMessage(head.getMsgSN(),locationStromInfo));
        webClientManager.sendLocationToWeb(device.getDeviceId(), locationStromInfo,head);
    }
    
    /**
     * Each GpsGvPosition is reused as the body, so the input objects are changed in place.
     * gpsAccuracy "0" selects LBS: locationType "2" is set first and is replaced by the LBS
     * constant only if a position resolves; otherwise csqrssi goes through HexToInt as the signal
     * strength. Mileage and speed go through formatDouble with scale 3, and speed defaults to 0.0
     * when empty.
     */
    @SuppressWarnings("unused")
	private List<GvLocationMsgBody> getLocation(JSONObject msg, List<GpsGvPosition> positions, String mileage, String csqrssi,String vehicleId,String deviceNumber,String deviceStatus) throws Exception {
        List<GvLocationMsgBody> lists = new ArrayList<GvLocationMsgBody>();
        for (GpsGvPosition p : positions) {
        	GvLocationMsgBody pb = p;
        	//报警信息
        	pb.setAlarm("0");
            //GPS有效性,判断是否是GPS定位
            if ("0".equals(p.getGpsAccuracy())) {
            	pb.setLocationType("2");
            	JSONObject json = LBSToPosition(deviceNumber, p.getLbsList(), csqrssi);
        		if(json != null) {
        			Double latitude = json.getDouble("latitude");
        			Double longitude = json.getDouble("longitude");
        			pb.setLatitude(latitude.toString());
        			pb.setLongitude(longitude.toString());
        			pb.setLocationType(ConstantUtil.LOCATION_TYPE_LBS.toString());
        			pb.setOriginalLatitude(latitude.toString());
        			pb.setOriginalLongitude(longitude.toString());
        			pb.setSignalStrength(json.getString("signalStrength"));
        		}
            }else {
            	if(StringUtils.isNotEmpty(csqrssi)) {
            		pb.setSignalStrength(String.valueOf(HexUtil.HexToInt(csqrssi)));
            	}
            }
            
            
            if(mileage != null && !"".equals(mileage)) {
            	Double mailageDouble = Double.parseDouble(mileage);
            	pb.setMileage(MathUtil.formatDouble(mailageDouble, 3).toString());//里程表读数
            }
            Double speed = 0.0;
            if(p.getSpeed() !=null && !"".equals(p.getSpeed())) {
            	speed = Double.parseDouble(p.getSpeed());
            }
            pb.setSpeed(MathUtil.formatDouble(speed, 3).toString());	//速度
            pb.setStatus(deviceStatus);
            pb.setVehicleId(vehicleId);
            lists.add(pb);
        }
        return lists;
    }
    
    /**
     * Expects a fastjson JSONObject with msgID, head and a parm object. A missing parm makes
     * getString throw, and msgID is unboxed to int, so a missing one throws too; handle calls this
     * inside its try, so such failures are logged.
     */
    public JSONObject getJsonResult(Object o) throws Exception{
		int msgID = ((JSONObject)o).getInteger("msgID");
		JSONObject json = ((JSONObject)o).getJSONObject("parm");
		String topic = json.getString("uniqueID");
		String head = ((JSONObject)o).getString("head");
		
		JSONObject msg = new JSONObject();
		JSONObject desc = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject msghead = new JSONObject();
		msghead.put("head", head);
		desc.put("msgID", msgID);
		desc.put("type", "GV");
		desc.put("deviceNo", topic);
		desc.put("sysTime",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));//系统接受时间
		data.put("msgHead", msghead);
		data.put("msgBody", json);
		msg.put("desc",desc);
		msg.put("data", data);
		return msg;
    }
}
