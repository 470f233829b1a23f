/*
 * Handles messages from devices of type "3" arriving on a Netty channel. A message with ID 12289
 * carries an IMEI and logs the channel's device in; every other message must arrive on a channel
 * already bound to a ProtocolDevice. Once the device passes the allow-receive check and has a
 * registered monitor, a message with ID 12384 is turned into a location record with a new
 * descriptor. That record is pushed to Kafka and sent to subscribed web clients. Messages with
 * other IDs are validated but not otherwise acted on.
 */
package com.zw.handle.th;

import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.device.AbstractDevice;
import com.zw.common.domain.device.ProtocolDevice;
import com.zw.common.domain.message.LocationInfo;
import com.zw.common.domain.message.LocationInfoUtil;
import com.zw.common.domain.message.LocationStromInfo;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.domain.th.ThMsg;
import com.zw.common.domain.th.ThMsgDesc;
import com.zw.common.domain.th.body.ThLocation;
import com.zw.common.domain.th.body.ThLogin;
import com.zw.common.utils.MsgUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.web.WebClientManager;
import com.zw.pcommon.PublicVariable;

import io.netty.channel.ChannelHandlerContext;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 天禾几同步
 */
@Component
public class ThMsgHandler {
    private Logger log = LoggerFactory.getLogger(ThMsgHandler.class);
    @Autowired
    private MsgUtil msgUtil;
    @Autowired
    private WebClientManager webClientManager;
    @Autowired
    private RegisterManager registerManager;
    @Autowired
    private DeviceManager deviceManager;

    /**
     * Device type code used for every monitor lookup and stamped on devices created at login.
     */
    private final String deviceType = "3";


    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        registerManager.invalidateChannel(ctx.channel().remoteAddress().toString());
        ProtocolDevice device = null;
        ThMsg rMsg = (ThMsg) msg;
        Object body = rMsg.getBody();
        // A message without a body is dropped without closing the channel or touching device
        // state.
        if (body == null) {
            return;
        }
        log.info("天禾-服务器接收到消息：{}", rMsg.toString());
        //IMEI 数据
        if (rMsg.getMsgID() == 12289) {
            device = login((ThLogin) rMsg.getBody(), ctx);
        } else {
            //第一条消息需要获取寄几的IMEI，才能将其视为有效通道，后续消息不需要校验
            AbstractDevice obj = deviceManager.getDeviceByChannel(ctx.channel());
            if (obj != null && obj instanceof ProtocolDevice) {
                device = (ProtocolDevice) obj;
            } else {
                deviceManager.removeByChannel(ctx.channel());
                log.debug("{}天禾注册，关闭连接", ctx.channel().remoteAddress());
                return;
            }
        }
        // Null is possible here only from the login branch, when no monitor is registered or
        // deviceManager.put refused the device.
        if (device == null) {
            ctx.channel().close();
            return;
        }
        if (!PublicVariable.checkAllowReceive(device)) {
            log.debug("系统只允许接收订阅数据");
            ctx.close();
            return;
        }

        //查找此信息是否为注册的信息
        MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(device.getIdentification(), deviceType);
        // A missing monitor for the device identification and fixed type removes the channel's
        // device entry, but the channel itself is not closed.
        if (monitorInfo == null) {
            //客户端从注册缓存中移除
            deviceManager.removeByChannel(ctx.channel());
            log.debug("({})天禾未找到设备绑定信息，非法设备或消息非法，关闭连接", ctx.channel().remoteAddress());
            return;
        }


        monitorInfo = registerManager.getRegisteredMonitor(device.getIdentification(), deviceType);

        if (rMsg.getMsgID() == 12384) {// 定位
            ThLocation location = (ThLocation) rMsg.getBody();
            ThMsgDesc desc = new ThMsgDesc();
            // 512 is 0x0200, the same ID handlePosition writes into the T808 head it builds. The
            // upload time becomes the system time and the device number becomes the topic.
            desc.setMsgID(512);
            desc.setDeviceId(device.getDeviceId());
            desc.setSysTime(location.getUploadTime());
            desc.setTopic(device.getDeviceNumber());
            desc.setType("TH");
            // Each location message gets its own random descriptor id.
            desc.setUuid(UUID.randomUUID().toString());
            rMsg.setDesc(desc);
            location.setTopic(device.getDeviceNumber());
            rMsg.setBody(location);
            handlePosition(rMsg, device, monitorInfo);
        }

    }

    /**
     * Returns null when the IMEI has no registered monitor (after checkUnregisteredDevice) or when
     * deviceManager.put refuses the device; the caller then closes the channel.
     */
    private ProtocolDevice login(ThLogin login, ChannelHandlerContext ctx) {
        // Builds a device bound to this channel, with the IMEI as its device number; it is kept
        // only if a monitor is registered for that IMEI and type.
        ProtocolDevice device = new ProtocolDevice();
        device.setDeviceNumber(login.getImei());
        device.setAddress(ctx.channel().remoteAddress().toString());
        device.setChannel(ctx.channel());
        device.setDeviceType(deviceType);
        MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(login.getImei(), deviceType);
        if (monitorInfo == null) {
            registerManager.checkUnregisteredDevice(device, login.getImei(), deviceType);
            return null;
        } else {
            // The boolean from put decides whether the device counts as logged in; the device is
            // stored under its IMEI.
            boolean auth = deviceManager.put(device, device.getDeviceNumber());
            if (auth) {
                return device;
            }
        }
        return null;
    }

    /**
     * 位置数据处理
     *
     * @param msg
     * @param device
     */
    private void handlePosition(ThMsg msg, ProtocolDevice device, MonitorInfo monitorInfo) throws Exception {
        ThLocation info = (ThLocation) msg.getBody();
        // A T808 head is built because sendLocationToWeb takes one; only its ID (0x0200) and the
        // TH sequence number are set.
        T808MsgHead head = new T808MsgHead();
        head.setMsgID(0x0200);
        head.setMsgSN(msg.getMsgSN());
        // The location is converted with the registered monitor's data, then into the storm form
        // using the original coordinates. The same storm record goes first to the Kafka storage
        // queue and then to web clients subscribed to this device's location key.
        LocationInfo position = LocationInfoUtil.getTHLocation(info, monitorInfo);
        LocationStromInfo locationStromInfo = LocationInfoUtil.LocationToStrom(position, position.getOriginalLongitude(), position.getOriginalLatitude());
        webClientManager.pushLocationToKafkaMessage(msgUtil.getZMQLocationMessage(msg.getMsgSN(), locationStromInfo));
        // 发送位置信息
        webClientManager.sendLocationToWeb(device.getDeviceId(), locationStromInfo, head);

    }

}
