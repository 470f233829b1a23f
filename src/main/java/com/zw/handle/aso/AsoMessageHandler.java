/*
 * Handles each decoded T808-style message from a vehicle terminal channel: it finds the device
 * bound to the channel, or registers one, then looks up the device's registered monitor object and
 * branches on the message ID. Location reports (0x0200) get a cell/WiFi position when the
 * satellite bit is clear, are pushed to web clients and Kafka, and are then acknowledged. A 0x0900
 * answer is matched against a downlink command cached in Redis. Other IDs get only a platform
 * general ack. Redis keys shaped ASO_<mobile>_8900_<cmd> hold pending commands for four command
 * types; when any exists, the ack result becomes 255 and a location report triggers resending
 * them.
 */
package com.zw.handle.aso;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.aso.PenetrateUpAso;
import com.zw.common.domain.db.LbsInfo;
import com.zw.common.domain.db.WifiInfo;
import com.zw.common.domain.device.t808.T808Device;
import com.zw.common.domain.message.LocationInfo;
import com.zw.common.domain.message.LocationInfoUtil;
import com.zw.common.domain.message.LocationStromInfo;
import com.zw.common.domain.message.Message;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.domain.t808.body.LbsMsg;
import com.zw.common.domain.t808.body.PlantGeAck;
import com.zw.common.domain.t808.body.T808GpsInfo;
import com.zw.common.domain.t808.body.WiFiMsg;
import com.zw.common.utils.ConstantUtil;
import com.zw.common.utils.ConverUtil;
import com.zw.common.utils.MsgUtil;
import com.zw.component.RedisHelper;
import com.zw.gould.GouldUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.web.WebClientManager;
import com.zw.pcommon.PublicVariable;

import io.netty.channel.ChannelHandlerContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * read 事件的消息分发处理
 *
 */
@Component
public class AsoMessageHandler {

    private Logger log = LoggerFactory.getLogger(AsoMessageHandler.class);

    @Autowired
    private GouldUtil gouldUtil;

    @Autowired
    private MsgUtil msgUtil;

    @Autowired
    private WebClientManager webClientManager;

    @Autowired
    private DeviceManager deviceManager;

    @Autowired
    private RegisterManager registerManager;

    @Autowired
    private RedisHelper redisHelper;

    /**
     * Type code used both when looking up the monitor object and when recording unregistered
     * devices, so both lookups see the same device category.
     */
    private String deviceType = "9"; // 车机


    /**
     * 处理消息
     *
     * @param ctx
     * @param msg
     * @throws Exception
     */
    public  void handle(ChannelHandlerContext ctx, T808Message msg) throws
            Exception {

        log.info("艾赛欧-通道:[{}];接收到消息:{}", ctx.channel().remoteAddress().toString(),
                JSON.toJSONString(msg));

        // Runs for every incoming message, before any device lookup, keyed by the channel's remote
        // address string.
        registerManager.invalidateChannel( ctx.channel().remoteAddress().toString());
        T808MsgHead head = msg.getMsgHead();
        Integer msgId = head.getMsgID();
        String mobile = head.getMobile();

        // 根据通道获取设备信息
        T808Device device = (T808Device) deviceManager.getDeviceByChannel(ctx.channel());
        // Registration is attempted only when no device is bound to this channel yet; register
        // returns null if no monitor object exists or the device manager rejects the put.
        if (device == null) {
            // 注册
            device = register(head, ctx);
        }

        // An unresolved device ends handling here: the channel's mapping is removed and no
        // acknowledgement is written.
        if (device == null) {
            deviceManager.removeByChannel(ctx.channel());
            log.debug("艾赛欧-通道:[{}]手机号:[{}]未找到对应的设备!", ctx.channel().remoteAddress().toString(),
                    mobile);
            return;
        }

        // 获取已注册的监控对象
        MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(device.getIdentification(), deviceType);

        switch (msgId) {
            //位置上报
            case 0x0200:
                // The position is forwarded before the ack, and the ack's return value says
                // whether any cached command key exists for this mobile.
                position(msg, device, monitorInfo);
                //位置上报，收到信息ack
                boolean isCache = common(device, msg.getMsgHead());
                if (isCache)
                    // 获取缓存数据发送
                    getSendCacheMessage(ctx, mobile);
                break;
            // No general ack is sent for this answer message; it is only matched against the
            // cached command.
            case 0x900:
                //收到厂家的指令后,应答
                dealDeviceGeAck(msg, device, monitorInfo);
                break;
            default:
                common(device, msg.getMsgHead());
                break;
        }
    }

    /**
     * Acts only when the terminal reports result 0 and a monitor object is known. The answered
     * command ID picks the cache key, e.g. 0x0218 gives ASO_<mobile>_8900_0218. Any other ID
     * leaves the key empty, so no Redis read happens and control falls to the log line.
     */
    private void dealDeviceGeAck(T808Message msg, T808Device device, MonitorInfo monitorInfo) {
        T808MsgHead head = msg.getMsgHead();
        String mobile = head.getMobile();
        PenetrateUpAso ack = (PenetrateUpAso) msg.getMsgBody();

        // 通知下发指令结果
        if (ack.getResult().intValue() == 0 && !Objects.isNull(monitorInfo)) {
            //校验缓存的下发消息确实是一条可回复的消息
            // 区分是哪类指令
            String key = "";
            if (ack.getAnswerIDACK() == 0x021A) {
                key = "ASO" + "_" + mobile + "_8900_021A";
            } else if (ack.getAnswerIDACK() == 0x0218) {
                key = "ASO" + "_" + mobile + "_8900_0218";
            } else if (ack.getAnswerIDACK() == 0x020A) {
                key = "ASO" + "_" + mobile + "_8900_020A";
            }else if (ack.getAnswerIDACK() == 0x0219) {//OBD指令
                key = "ASO" + "_" + mobile + "_8900_0219";
            }
            T808Message t808Message = null;
            if (!"".equals(key)) {
                // The cached value is a Message in JSON whose data field holds the downlink
                // T808Message as JSON, so it is parsed twice.
                Message message = JSONObject.parseObject(redisHelper.get(key, PublicVariable.REDIS_STANDBY_DATABASE),
                        Message.class);
                // 缓存可能已被删除
                if (message != null) {
                    t808Message = JSONObject.parseObject(message.getData().toString(), T808Message.class);
                }
            }
            // Only the answer to the cached command (same serial) is reported and clears the cache.
            if (t808Message != null && t808Message.getMsgHead().getMsgSN().equals(ack.getAckMSN())) {
                // 处理结果
                webClientManager.sendStatusMsgToWeb(msgUtil.getMsg(msg, monitorInfo), device.getDeviceId());
                // 删除缓存
                redisHelper.del(key, PublicVariable.REDIS_STANDBY_DATABASE);
            } else {
                // Also reached when the answer ID has no key, when the cache entry is gone, or
                // when the answered serial differs from the cached command's serial.
                log.info("[{}]未找到缓存数据中存在消息:[{}]消息流水:[{}]处理结果:[{}]信息", mobile, ack.getAnswerIDACK(), ack.getAckMSN(), ack.getResult());
            }
        }


    }

    private void position(T808Message msg, T808Device device, MonitorInfo monitorInfo) throws Exception {
        T808GpsInfo gpsInfo = (T808GpsInfo) msg.getMsgBody();
        // A result of 0 is treated as "no satellite fix", which switches to network-based
        // positioning below.
        int checkGps = ConverUtil.binaryLongWithOne(gpsInfo.getStatus(), 1);
        // 标记为GPS定位
        gpsInfo.setLocationType(ConstantUtil.LOCATION_TYPE_GPS);
        //判断卫星定位是否可用
        if (checkGps == 0) {
            //没有卫星信号进行定位上报
            JSONObject body = lbsWifiToPosition(device, gpsInfo);
            // If the lookup returned no latitude, the device's own coordinates and the GPS
            // location type are kept.
            if (body.containsKey("latitude")) {
                gpsInfo.setLatitude(body.getDouble("latitude"));
                gpsInfo.setLongitude(body.getDouble("longitude"));
                // 设置定位类型
                gpsInfo.setLocationType(body.getInteger("locationType"));
            }
        }
        msg.setMsgBody(gpsInfo);
        handlePosition(msg, device, monitorInfo);
    }


    /**
     * 处理定位上报
     *
     * @param msg
     * @param device
     * @throws Exception
     */
    private void handlePosition(T808Message msg, T808Device device, MonitorInfo monitorInfo) throws Exception {
        T808GpsInfo gpsInfo = (T808GpsInfo) msg.getMsgBody();
        // A fresh head carrying only the report ID and the incoming serial is handed to the web
        // push, not the device's full head.
        T808MsgHead head = new T808MsgHead();
        head.setMsgID(0x0200);
        head.setMsgSN(msg.getMsgHead().getMsgSN());
        // monitorInfo can be null here when the device has no registered monitor.
        LocationInfo position = LocationInfoUtil.getASOLocation(gpsInfo, monitorInfo);
        LocationStromInfo locationStromInfo = LocationInfoUtil.LocationToStrom(position, gpsInfo);
        // 发送位置给web
        webClientManager.sendLocationToWeb(device.getDeviceId(), locationStromInfo, head);
        // 推送位置信息推送
        webClientManager.pushLocationToKafkaMessage(msgUtil.getZMQLocationMessage(msg.getMsgHead().getMsgSN(),
                locationStromInfo));
    }

    /**
     * Collects cell towers and WiFi access points from the first LBS and first WiFi block only,
     * while tracking the strongest signal seen. Ties also update it because the comparison is <=.
     * For example, cells with RSSI 20, 25 and 18 leave signal 25 on gpsInfo. The result is the
     * positioning service's JSON with a locationType added.
     */
    private JSONObject lbsWifiToPosition(T808Device device, T808GpsInfo gpsInfo) {
        List<LbsInfo> lbsInfos = new ArrayList<>();
        List<WifiInfo> wifiInfos = new ArrayList<>();
        int signal = 0;
        if (gpsInfo.getLbsData() != null && !gpsInfo.getLbsData().isEmpty() && gpsInfo.getLbsData().get(0).getLbsMsg() != null) {

            // LBS定位
            List<LbsMsg> lbsMsgs = gpsInfo.getLbsData().get(0).getLbsMsg();
            // 第一个是通讯基站，其它为临近基站
            LbsInfo info = new LbsInfo();
            info.setCountryCode(lbsMsgs.get(0).getMCC());
            info.setMnc(lbsMsgs.get(0).getMNC());
            info.setAreaCode(lbsMsgs.get(0).getLAC());
            info.setCellId(lbsMsgs.get(0).getCI());
            if (null != lbsMsgs.get(0).getRSSI()) {
                info.setSignalStrength(lbsMsgs.get(0).getRSSI());
            }
            if (signal <= info.getSignalStrength()) {
                signal = info.getSignalStrength();
                gpsInfo.setSignalStrength(info.getSignalStrength());
            }
            lbsInfos.add(info);
            // The first cell was already added as the serving cell, so neighbours start at index
            // 1; with a single cell the loop starts at 0 and adds that cell again.
            int index = 1;
            if (lbsMsgs.size() == 1) {
                index = 0;
            }
            for (int i = index; i < lbsMsgs.size(); i++) {
                LbsMsg lm = lbsMsgs.get(i);
                LbsInfo nearby = new LbsInfo();
                nearby.setCountryCode(lm.getMCC());
                nearby.setMnc(lm.getMNC());
                nearby.setAreaCode(lm.getLAC());
                nearby.setCellId(lm.getCI());
                if (null != lm.getRSSI()) {
                    nearby.setSignalStrength(lm.getRSSI());
                }
                if (signal <= nearby.getSignalStrength()) {
                    signal = nearby.getSignalStrength();
                    gpsInfo.setSignalStrength(nearby.getSignalStrength());
                }
                lbsInfos.add(nearby);
            }
        }

        if (gpsInfo.getWifisData() != null && !gpsInfo.getWifisData().isEmpty() && null != gpsInfo.getWifisData().get(0).getWiFiMsg()) {

            // WIFI定位
            List<WiFiMsg> wiFiMsgs = gpsInfo.getWifisData().get(0).getWiFiMsg();
            for (WiFiMsg wiFiMsg : wiFiMsgs) {
                WifiInfo wifiInfo = new WifiInfo();
                wifiInfo.setMac(wiFiMsg.getMac());
                wifiInfo.setRssi(wiFiMsg.getRssi());
                // Access points without RSSI are still sent to the lookup but never count toward
                // the strongest signal.
                if ((null != wiFiMsg.getRssi()) && (signal <= wiFiMsg.getRssi())) {
                    signal = wiFiMsg.getRssi();
                    gpsInfo.setSignalStrength(wiFiMsg.getRssi());
                }
                wifiInfos.add(wifiInfo);
            }
        }
        JSONObject position;
        // With no WiFi data only the cells are sent, possibly as an empty list; otherwise both go
        // to the combined lookup, and the chosen type is stored for position() to copy.
        if (wifiInfos.size() == 0) {
            position = gouldUtil.lbsToPosition(device.getDeviceNumber(), lbsInfos);
            position.put("locationType", ConstantUtil.LOCATION_TYPE_LBS);
        } else {
            position = gouldUtil.lbsWifiToPosition(device.getDeviceNumber(), lbsInfos, wifiInfos);
            position.put("locationType", ConstantUtil.LOCATION_TYPE_LBS_WIFI);
        }
        return position;
    }


    /**
     * 获取待发送的缓存数据
     *
     * @param ctx    通道
     * @param mobile 手机号
     */
    private void getSendCacheMessage(ChannelHandlerContext ctx, String mobile) {
        // Checks the four command keys in a fixed order, and every existing one is written to the
        // channel.
        try {
            List<String> list = new ArrayList<>();
            // 车机远程锁车
            list.add("ASO" + "_" + mobile + "_8900_021A");
            // 车机远程空调指令
            list.add("ASO" + "_" + mobile + "_8900_0218");
            //车机启动指令message
            list.add("ASO" + "_" + mobile + "_8900_020A");
            //OBD指令
            list.add("ASO" + "_" + mobile + "_8900_0219");
            for (String key : list) {
                // The key can expire or be deleted between this check and the get below, hence the
                // null check.
                boolean falge = redisHelper.isContainsKey(key, PublicVariable.REDIS_STANDBY_DATABASE);
                // 判断key在redis是否存在
                if (falge) {
                    Message message = JSONObject.parseObject(redisHelper.get(key, PublicVariable.REDIS_STANDBY_DATABASE),
                            Message.class);
                    // 缓存可能已被删除
                    if (message == null) {
                        continue;
                    }
                    T808Message t808Message = JSONObject.parseObject(message.getData().toString(), T808Message.class);
                    // 发送指令
                    ctx.writeAndFlush(t808Message);
                    // Spaces the commands one second apart; this blocks the calling thread for the
                    // whole loop.
                    Thread.sleep(1000);
                }
            }
        } catch (Exception ex) {
            // Any failure, including an interrupted sleep, stops the remaining keys and is only
            // logged.
            log.error("艾赛欧-[{}]发送缓存指令异常", mobile, ex);
        }
    }

    /**
     * 通用应答
     *
     * @param device
     * @param head
     * @return boolean 是否拥有缓存命令需要发送
     */
    private boolean common(T808Device device, T808MsgHead head) {
        // Result 0 is the normal ack; 255 marks that commands are waiting in Redis, and the same
        // check tells the caller to resend them.
        boolean isCache = false;
        PlantGeAck ack = new PlantGeAck();
        ack.setMsgSNACK(head.getMsgSN());
        ack.setMsgIDACK(head.getMsgID());
        // 终端通用应答
        ack.setRegRet(0);
        if (checkExistSendData(head.getMobile())) {
            ack.setRegRet(255);
            isCache = true;
        }
        //创建平台通用应答体
        T808Message message = getT808Msg(0x8001, device.getMsgSn(), device.getSimcardNumber(), ack);
        message.getMsgHead().setDeviceType(head.getDeviceType());
        // Written on the channel stored in the device at registration, not on the context passed
        // to handle.
        device.getChannel().writeAndFlush(message);
        return isCache;
    }


    /**
     * 获取Msg体
     *
     * @param msgId
     * @param msgSn
     * @param mobile
     * @param body
     */
    private T808Message getT808Msg(Integer msgId, Integer msgSn, String mobile, T808MsgBody body) {
        // 消息头
        T808MsgHead head = new T808MsgHead();
        head.setMsgID(msgId);
        head.setMsgSN(msgSn);
        head.setMobile(mobile);
        // 消息体
        T808Message message = new T808Message();
        message.setMsgHead(head);
        message.setMsgBody(body);
        return message;
    }

    /**
     * 判断redis中是否存在待发送数据
     *
     * @param mobile
     */
    private boolean checkExistSendData(String mobile) {
        boolean falge;
        List<String> list = new ArrayList<>();
        // 车机远程锁车
        list.add("ASO" + "_" + mobile + "_8900_021A");
        // 车机远程空调指令
        list.add("ASO" + "_" + mobile + "_8900_0218");
        // 车机启动指令message
        list.add("ASO" + "_" + mobile + "_8900_020A");
        // OBD指令
        list.add("ASO" + "_" + mobile + "_8900_0219");
        // Returns true at the first existing key; this list must match the keys read in
        // getSendCacheMessage and dealDeviceGeAck.
        for (String key : list) {
            falge = redisHelper.isContainsKey(key, PublicVariable.REDIS_STANDBY_DATABASE);
            // 判断key在redis是否存在
            if (falge) {
                return falge;
            }
        }
        return false;

    }


    /**
     * @param head 消息头
     * @param ctx  通道
     * @return 设备信息
     */
    private T808Device register(T808MsgHead head, ChannelHandlerContext ctx) {
        String mobile = head.getMobile();
        // 获取已注册的监控对象
        MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(mobile, deviceType);
        T808Device device = new T808Device();
        device.setSimcardNumber(mobile);
        device.setChannel(ctx.channel());
        //车机
        device.setDeviceType(deviceType);
        // 移除接收缓存
        deviceManager.removeCache(mobile);
        if (monitorInfo == null) {
            //通道和 监控对象关系
            registerManager.checkUnregisteredDevice(device, mobile, deviceType);
            log.info("[{}]未找到对应车辆信息", mobile);
            return null;
        } else if (deviceManager.put(device, mobile)) {
            return device;
        }
        return null;
    }

}
