/*
 * Handles decoded T808-style messages from F3 devices on a Netty channel. It first binds the
 * channel to a registered device, then branches on the message ID. For ID 512 the body's position
 * is resolved and forwarded to the web client and the location stream, then answered with an ID
 * 32769 reply; if a command for the SIM number is cached in Redis under F3_<mobile>_8103 or _8202,
 * that reply carries result 255 and the cached commands are written to the device. For ID 1, a
 * successful device answer whose serial matches a cached command is forwarded to the web and its
 * key is deleted.
 */
package com.zw.handle.f3;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.device.t808.T808Device;
import com.zw.common.domain.message.LocationInfo;
import com.zw.common.domain.message.LocationInfoUtil;
import com.zw.common.domain.message.LocationStromInfo;
import com.zw.common.domain.message.Message;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.domain.t808.body.DeviceGeAck;
import com.zw.common.domain.t808.body.PlantGeAck;
import com.zw.common.domain.t808.body.T808GpsInfo;
import com.zw.common.utils.MsgUtil;
import com.zw.component.RedisHelper;
import com.zw.gould.GouldUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.web.WebClientManager;
import com.zw.pcommon.PublicVariable;

import io.netty.channel.ChannelHandlerContext;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class F3MessageHandler {

    private Logger log = LoggerFactory.getLogger(F3MessageHandler.class);

    @Autowired
    private GouldUtil gouldUtil;

    @Autowired
    private MsgUtil msgUtil;

    @Autowired
    private WebClientManager              webClientManager;

    @Autowired
    private DeviceManager                 deviceManager;

    @Autowired
    private RegisterManager registerManager;

    @Autowired
    private RedisHelper redisHelper;
    /**
     * Device type code used for registry lookups, for new device records and for the head of
     * outgoing replies.
     */
    private final String deviceType = "10";

    /**
     * Entry point for each inbound message. It validates the channel, resolves the device, checks
     * receive permission and then dispatches, so the switch can assume a non-null device.
     */
    public void handle(ChannelHandlerContext ctx, T808Message msg) throws Exception{
    	registerManager.invalidateChannel(ctx.channel().remoteAddress().toString());
        T808MsgHead head = msg.getMsgHead();
        Integer msgId = head.getMsgID();
        String mobile = head.getMobile();
        T808Device device = (T808Device) deviceManager.getDeviceByChannel(ctx.channel());
        // No device is bound to this channel yet, so register() tries to bind one by the head's
        // SIM number.
        if (device == null) {
            device = register(head, ctx);
        }
        // register() returns null when the SIM number has no registered monitor or the device
        // manager refuses the put; the channel entry is removed and the message is dropped without
        // any reply.
        if (device == null) {
            deviceManager.removeByChannel(ctx.channel());
            log.error("{}[{}]未找到设备，关闭连接", ctx.channel().remoteAddress(), mobile);
            return;
        }
        // The receive filter runs only after the device is known; a rejected device has its
        // context closed.
        if(!PublicVariable.checkAllowReceive(device)){
            log.debug("系统只允许接收订阅数据");
            ctx.close();
            return;
        }
        // Looked up by the device identification rather than the head's mobile; the ID 1 branch
        // returns early when this is null.
        MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(device.getIdentification(), deviceType);
        switch (msgId) {
            case 512:
                positionalHandle(msg, device, monitorInfo);
                // common() sends the reply after the position has been forwarded, and reports
                // whether cached commands exist so they can be pushed on the same channel.
                boolean isCache = common(device, msg.getMsgHead());
                if (isCache) {
                    getSendCacheMessage(ctx, mobile);
                }
                break;
            case 1:
                // A non-zero result ends handling, with nothing forwarded and no key deleted.
                DeviceGeAck ack = (DeviceGeAck) msg.getMsgBody();
                if (ack.getResult() != 0) {
                    return;
                }
                String key = "";
                // 33027 and 33282 are 0x8103 and 0x8202, so the answered message ID picks the same
                // key suffix that getSendCacheMessage reads; any other ID leaves key empty, and
                // the branch returns below.
                if (ack.getAnswerIDACK() == 33027) {
                    key = "F3_" + mobile + "_" + "8103";
                } else if (ack.getAnswerIDACK() == 33282) {
                    key = "F3_" + mobile + "_" + "8202";
                }

                T808Message message = null;
                if (!"".equals(key)) {
                	
                    String redisStr = redisHelper.get(key,PublicVariable.REDIS_STANDBY_DATABASE);
                    if (redisStr != null && !"".equals(redisStr)) {
                        // The web stores a Message wrapper whose data is the T808Message.
                        message = JSONObject.parseObject(JSONObject.parseObject(redisStr, Message.class).getData().toString(), T808Message.class);
                    }
                }
                // With no cached command or no monitor there is nothing to match against, so the
                // answer is ignored.
                if (Objects.isNull(message) || Objects.isNull(monitorInfo)) {
                    return;
                }
                // Only the answer to the cached command (same serial) is forwarded and clears the
                // key in store 5.
                if (message.getMsgHead() != null && !message.getMsgHead().getMsgSN().equals(ack.getMsgSNACK())) {
                    return;
                }
                // Forwarding happens before the delete, so if it throws, the key stays and the
                // command is pushed again after the next position report.
                webClientManager.sendStatusMsgToWeb(msgUtil.getMsg(msg, monitorInfo), device.getDeviceId());
                redisHelper.del(key,PublicVariable.REDIS_STANDBY_DATABASE);
                break;
            default:
                break;
        }
    }

    /**
     * Passes the device and GPS body to gouldUtil.lbsWifiToPosition, then stores that same body
     * object back on the message before handlePosition reads it.
     */
    private void positionalHandle(T808Message msg, T808Device device, MonitorInfo monitorInfo) throws Exception {
        T808GpsInfo gpsInfo = (T808GpsInfo) msg.getMsgBody();
        gouldUtil.lbsWifiToPosition(device, gpsInfo);
        msg.setMsgBody(gpsInfo);
        handlePosition(msg, device, monitorInfo);
    }

    /**
     * Builds a fresh head with ID 512 and the inbound serial, converts the body into a
     * LocationStromInfo with the original coordinates plus the LBS and Wi-Fi data, and sends it to
     * the web client and, under the same serial, to the location stream.
     */
    private void handlePosition(T808Message msg, T808Device device, MonitorInfo monitorInfo) throws Exception {
        T808GpsInfo gpsInfo = (T808GpsInfo) msg.getMsgBody();
        T808MsgHead head = new T808MsgHead();
        head.setMsgID(512);
        head.setMsgSN(msg.getMsgHead().getMsgSN());
        LocationInfo position = LocationInfoUtil.getF3Location(gpsInfo,monitorInfo);
        LocationStromInfo locationStromInfo = LocationInfoUtil.LocationToStrom(position, gpsInfo.getOriginalLongitude(), gpsInfo.getOriginalLatitude(), gpsInfo.getLbsData(),gpsInfo.getWifisData());
        webClientManager.sendLocationToWeb(device.getDeviceId(), locationStromInfo,head);
        webClientManager.pushLocationToKafkaMessage(msgUtil.getZMQLocationMessage(msg.getMsgHead().getMsgSN(),locationStromInfo));
    }

    /**
     * For each of the 8103 and 8202 keys present, the stored Message wrapper is parsed, its data
     * is re-parsed as a T808Message and written to the channel. Keys are not deleted here, only on
     * a matching ID 1 answer, so a command is re-sent after every position report until it is
     * answered.
     */
    private void getSendCacheMessage(ChannelHandlerContext ctx, String mobile) {
        String key8103 = "F3_" + mobile + "_" + "8103";
        String key8202 = "F3_" + mobile + "_" + "8202";
        boolean falge = redisHelper.isContainsKey(key8103,PublicVariable.REDIS_STANDBY_DATABASE);
        if (falge) {
            Message message = JSONObject.parseObject(redisHelper.get(key8103,PublicVariable.REDIS_STANDBY_DATABASE), Message.class);
            T808Message t808Message = JSONObject.parseObject(message.getData().toString(), T808Message.class);

            ctx.writeAndFlush(t808Message);
        }
        falge = redisHelper.isContainsKey(key8202,PublicVariable.REDIS_STANDBY_DATABASE);
        if (falge) {
            Message msg = JSONObject.parseObject(redisHelper.get(key8202,PublicVariable.REDIS_STANDBY_DATABASE), Message.class);
            T808Message t808Message = JSONObject.parseObject(msg.getData().toString(), T808Message.class);

            ctx.writeAndFlush(t808Message);
        }
    }

    /**
     * Builds the ID 32769 reply, echoing the head's serial and ID, with result 0 normally or 255
     * when a command is waiting for this SIM number. ID 1 messages get no reply and return false.
     */
    private boolean common(T808Device device, T808MsgHead head) {
        if (head.getMsgID() == 1) {
            return false;
        }
        boolean isCache = false;
        PlantGeAck ack = new PlantGeAck();
        ack.setMsgSNACK(head.getMsgSN());
        ack.setMsgIDACK(head.getMsgID());
        ack.setRegRet(0);
        if (checkSendData(head.getMobile())) {
            ack.setRegRet(255);
            isCache = true;
        }

        // msgUtil builds the head from the device; its type is then overwritten with this
        // handler's code before sending.
        T808Message message = msgUtil.getT808Message(32769, ack, device);
        message.getMsgHead().setDeviceType(deviceType);
        device.writeAndFlush(message);
        return isCache;
    }

    /**
     * True if either cached command key exists; the 8202 key is checked only when the 8103 key is
     * absent.
     */
    private boolean checkSendData(String mobile) {
        String key8103 = "F3_" + mobile + "_" + "8103";
        boolean falge = redisHelper.isContainsKey(key8103,PublicVariable.REDIS_STANDBY_DATABASE);
        if (falge) {
            return falge;
        }
        String key8202 = "F3_" + mobile + "_" + "8202";
        falge = redisHelper.isContainsKey(key8202,PublicVariable.REDIS_STANDBY_DATABASE);
        return falge;
    }

    /**
     * Creates a device record for the SIM number and channel and drops any cached entry for that
     * number. It binds the record only when a monitor is registered under the SIM number. Unknown
     * numbers go to checkUnregisteredDevice and yield null, as does a refused put.
     */
    private T808Device register(T808MsgHead head, ChannelHandlerContext ctx) {
        String mobile = head.getMobile();
        T808Device device = new T808Device();
        device.setSimcardNumber(mobile);
        device.setChannel(ctx.channel());
        device.setDeviceType(deviceType);
        deviceManager.removeCache(mobile);
        MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(mobile, deviceType);
        if (monitorInfo == null) {
            registerManager.checkUnregisteredDevice(device,mobile,deviceType);
            return null;
        }
        if(deviceManager.put(device, mobile)){
            return device;
        } else {
            return null;
        }
    }
}
