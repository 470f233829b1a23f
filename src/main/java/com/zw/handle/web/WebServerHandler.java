/*
 * Dispatches each message a web platform client sends over its Netty channel, choosing the action
 * by the numeric message ID in the message's descriptor. Depending on the ID, handle does one of
 * several things. It updates in-memory registries: device registration, web subscriptions,
 * forwarding platforms, 809 platform parameters and subscriptions, and peer platforms. It can also
 * write a T808 or BD message to a connected device, cache the payload in Redis under a key built
 * from the mobile number, or pass the message on through the Kafka queue or the Feign client. The
 * private helpers carry out binding, forwarding-subscription, device-send and web-subscription
 * steps using the same injected managers, and keep no state of their own. IDs without a case reach
 * the default branch and are ignored.
 */
package com.zw.handle.web;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.AccessPlatform;
import com.zw.common.domain.bd.BdMessage;
import com.zw.common.domain.db.ThirdPlatForm;
import com.zw.common.domain.device.AbstractDevice;
import com.zw.common.domain.device.BindInfo;
import com.zw.common.domain.message.Message;
import com.zw.common.domain.message.MsgDesc;
import com.zw.common.domain.t808.DeviceUnbound;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.T809Plat;
import com.zw.common.domain.t808.ThirdPlatFormSubscribe;
import com.zw.common.domain.t808.body.version13.SetLine13;
import com.zw.common.domain.t809.T809Message;
import com.zw.common.domain.t809.T809PlatformParam;
import com.zw.common.domain.t809.T809ThirdPlatFormSubscribe;
import com.zw.common.domain.t809.body.MainVehicleInfo;
import com.zw.common.paasenum.MessageSendTypeEnum;
import com.zw.common.utils.MsgUtil;
import com.zw.common.utils.T809ConstantUtil;
import com.zw.component.RedisHelper;
import com.zw.fegin.FeginClient;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.t808.T808ForwardedClientManager;
import com.zw.handle.t808.T808ReceiveManager;
import com.zw.pcommon.PublicVariable;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.body.version19.EnSetLine19;
import com.zw.protocol.t809.T809Manager;
import com.zw.queue.KafkaMessageQueue;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.ReferenceCountUtil;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @ClassName: WebServerHandler
 * @Description: 处理web端信息
 */
@Component
public class WebServerHandler {

    private Logger logger = LoggerFactory.getLogger(WebServerHandler.class);

    @Autowired
    private MsgUtil msgUtil;
    @Autowired
    private RedisHelper redisHelper;
    @Autowired
    private RegisterManager registerManager;
    @Autowired
    private DeviceManager deviceManager;
    @Autowired
    private WebClientManager webClientManager;
    @Autowired
    private FeginClient feginClient;
    @Autowired
    private KafkaMessageQueue kafkaMessageQueue;
    @Autowired
    private T809Manager t809Manager;
    @Autowired
    private KafkaMessageQueue kafkaQueue;
    @Autowired
    private T808ForwardedClientManager t808ForwardedClientManager;

    /**
     * Each case turns the payload back into JSON and parses it into the type that case expects. A
     * payload of the wrong shape therefore gives null fields or a parse exception, and any
     * exception from parsing or from a manager leaves handle to its caller.
     */
    public void handle(ChannelHandlerContext ctx, Message message) throws Exception {
        String remoteAddress = ctx.channel().remoteAddress().toString();
        // Runs before dispatch for every message, whatever its ID, keyed by the sender's remote
        // address string.
        registerManager.invalidateChannel(remoteAddress);
        String clientId = WebClientManager.getClientIdByAddress(remoteAddress);
        logger.info("{}({})平台下发消息:{}", remoteAddress,clientId, JSON.toJSONString(message));
        // 消息描述
        MsgDesc desc = message.getDesc();
        // The switch unboxes this Integer, so a descriptor without an ID throws
        // NullPointerException before any case runs.
        Integer msgID = desc.getMsgID();
        T808Message t808Message = null;
        T809Message t809Message = null;
        T809PlatformParam t809PlatformParam = null;
        AccessPlatform accessPlatform = null;
        // Serialized once up front; only some cases reuse this string, and the others serialize
        // message.getData() again.
        String messageData = JSON.toJSONString(message.getData());
        switch (msgID) {
            // 设备绑定
            case 0xCFF:
                BindInfo boundBind = JSON.parseObject(JSON.toJSONString(message.getData()), BindInfo.class);
                deviceBinding(boundBind);
                break;
            // WEB 心跳
            case 0xC07:
                // The heartbeat payload's string form is the client key passed to putChannel along
                // with the channel the heartbeat arrived on.
                webClientManager.putChannel(message.getData().toString(), ctx.channel());
                break;
            // 注销设备
            case 0xD09:
                // The payload's string form is taken as the device ID to remove.
                deviceManager.removeByDeviceId(message.getData().toString(), true);
                break;
            // 订阅
            case 0xC08:
                addSubscribe(message, ctx);
                break;
            // 移除订阅
            case 0xD08:
                removeSubscribe(message, ctx);
                break;
            // 添加转发平台
            case 0xC04:
                ThirdPlatForm thirdPlatForm = JSON.parseObject(JSON.toJSONString(message.getData()), ThirdPlatForm.class);
                t808ForwardedClientManager.addThridPlatMap(thirdPlatForm);
                break;
            // 移除转发平台
            case 0xD04:
                t808ForwardedClientManager.removeThridPlatMap(message.getData().toString());
                break;
            // 添加转发设备
            case 0xC05:
                ThirdPlatFormSubscribe addThirdPlatFormSubscribe = JSON.parseObject(JSON.toJSONString(message.getData()), ThirdPlatFormSubscribe.class);
                transmitDeviceAdd(addThirdPlatFormSubscribe);
                break;
            // 删除转发设备
            case 0xD05:
                ThirdPlatFormSubscribe removeThirdPlatFormSubscribe = JSON.parseObject(JSON.toJSONString(message.getData()), ThirdPlatFormSubscribe.class);
                transmitDeviceDel(removeThirdPlatFormSubscribe);
                break;
            // 活动安全消息
            case 0x702:
                // The send type is set on the descriptor before queuing, so the stored message
                // carries the active-safety value.
                desc.setSendType(MessageSendTypeEnum.TO_ACTIVE_SAFETY.value);
                kafkaQueue.sendToStorageMsg(message);
                break;
            // 刷设备
            case 0xFFE:
                registerManager.clearUnregisteredDevice();
                break;
            // 清空注册
            case 0xFFF:
                registerManager.initMonitorInfo();
                break;
            // 版本2013 BD
            case 0xB6:
                BdMessage bdMessage = JSON.parseObject(JSON.toJSONString(message.getData()), BdMessage.class);
                // The target device comes from the descriptor's device ID, not from the BD
                // payload.
                sendBdDevice(message.getDesc().getDeviceId(), bdMessage);
                break;
            // 平台 下发终端 消息  版本2013，2019
            case 0x8103:
            case 0x8104:
            case 0x8105:
            case 0x8106:
            case 0x8107:
            case 0x8108:
            case 0x8201:
            case 0x8202:
            case 0x8203:
            case 0x8204:
            case 0x8208:
            case 0x8300:
            case 0x8301:
            case 0x8302:
            case 0x8303:
            case 0x8304:
            case 0x8400:
            case 0x8401:
            case 0x8500:
            case 0x8600:
            case 0x8601:
            case 0x8602:
            case 0x8603:
            case 0x8604:
            case 0x8605:
            case 0x8607:
            case 0x8608:
            case 0x8700:
            case 0x8701:
            case 0x8702:
            case 0x8801:
            case 0x8802:
            case 0x8803:
            case 0x8804:
            case 0x8805:
            case 0x8900:
            case 0x8E10:
            case 0x8E11:
            case 0x8E12:
            case 0x9003:
            case 0x9101:
            case 0x9102:
            case 0x9105:
            case 0x9201:
            case 0x9202:
            case 0x9205:
            case 0x9206:
            case 0x9207:
            case 0x9208:
            case 0x920F:
            case 0x9301:
            case 0x9302:
            case 0x9303:
            case 0x9304:
            case 0x9305:
            case 0x9306:
            case 0x9502:
            case 0x9504:
            case 0x9506:
            case 0x9507:
            case 0x9706:
            case 0x9710:
                // Every ID in this group takes the same path: parse the payload to T808Message and
                // send it through sendDevice to the device named in the descriptor.
                t808Message = JSON.parseObject(JSON.toJSONString(message.getData()), T808Message.class);
                sendDevice(message.getDesc().getDeviceId(), t808Message);
                break;
            // Besides the normal device write, the line-setting body is re-encoded and relayed to
            // the 809 platforms that t809CheckProtocolType returns for the header's mobile, before
            // the device write.
            case 0x8606:
                t808Message = JSON.parseObject(JSON.toJSONString(message.getData()), T808Message.class);
                // 若有sXX平台，将线路数据转发到sXX平台
                List<T809Plat> t809PlatList = t809Manager.t809CheckProtocolType(t808Message.getMsgHead().getMobile(), 0);
                if (t809PlatList.size() > 0) {
                    AbstractDevice abstractDevice = deviceManager.getDeviceById(message.getDesc().getDeviceId());
                    // With no known device there is no monitor name or plate colour to fill in, so
                    // the case exits here and the device write at the end of the case is skipped
                    // too.
                    if (abstractDevice == null) {
                        break;
                    }
                    MainVehicleInfo infoSX = new MainVehicleInfo();
                    infoSX.setVehicleNo(abstractDevice.getMonitorName());
                    infoSX.setVehicleColor(abstractDevice.getPlateColor());
                    infoSX.setDataType(0x120E);
                    // The body is read as SetLine13 and encoded with the 2019 line encoder. Its
                    // readable bytes are copied into an array, stored under key "data" and
                    // recorded with their length.
                    T808EnCodeBody t808EnCodeBody = new EnSetLine19(JSON.parseObject(JSON.toJSONString(t808Message.getMsgBody()), SetLine13.class));
                    ByteBuf byteBuf = t808EnCodeBody.getBuf();
                    byte[] bytes = new byte[byteBuf.readableBytes()];
                    byteBuf.readBytes(bytes);
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("data", bytes);
                    infoSX.setData(dataObject);
                    infoSX.setDataLength(bytes.length);
                    for (T809Plat t809Plat : t809PlatList) {
                        // Only platforms whose type get2019ProtocolType accepts are sent the
                        // relay. For each one, the shared Message is overwritten with the 0x1200
                        // T809 message and that platform's ID just before queuing.
                        if (T809ConstantUtil.get2019ProtocolType(t809Plat.getType())) {
                            t809Message = msgUtil.getT809Message(0x1200, infoSX);
                            message.setData(t809Message);
                            message.getDesc().setMsgID(0x1200);
                            message.getDesc().setT809PlatId(t809Plat.getPlatId());
                            kafkaMessageQueue.sendToT809Msg(message);
                        }
                    }
                    bytes = null;
                    // Releases the encoder's buffer once its bytes have been copied out; this only
                    // happens when at least one platform was returned.
                    ReferenceCountUtil.release(byteBuf);
                }
                sendDevice(message.getDesc().getDeviceId(), t808Message);
                break;
            // 终端鉴权数据
            case 0xA89218:
                // Stores the whole Message as JSON in the standby Redis database, under the
                // prefix, the header's mobile and a suffix. For example, mobile 13800000000 gives
                // ASO_13800000000_8900_0218.
                t808Message = JSON.parseObject(messageData, T808Message.class);
                String key_8900_0218 = "ASO_" + t808Message.getMsgHead().getMobile() + "_8900_0218";
                redisHelper.setString(key_8900_0218, JSONObject.toJSON(message).toString(), PublicVariable.REDIS_STANDBY_DATABASE);    //缓存消息在redis中
                break;
            // 接收终端4G模块使用情况信息数据
            case 0xA89219:
                t808Message = JSON.parseObject(JSON.toJSONString(message.getData()), T808Message.class);
                // Same caching pattern as above; for mobile 13800000000 the key is
                // ASO_13800000000_8900_0219.
                String key_8900_0219 = "ASO_" + t808Message.getMsgHead().getMobile() + "_8900_0219";
                redisHelper.setString(key_8900_0219, JSONObject.toJSON(message).toString(), PublicVariable.REDIS_STANDBY_DATABASE);    //缓存消息在redis中
                break;
            //数据通信终端上报数据查询应答地址信息
            case 0xA8920A:
                t808Message = JSON.parseObject(JSON.toJSONString(message.getData()), T808Message.class);
                String key_8900_020A = "ASO_" + t808Message.getMsgHead().getMobile() + "_8900_020A";
                redisHelper.setString(key_8900_020A, JSONObject.toJSON(message).toString(), PublicVariable.REDIS_STANDBY_DATABASE);    //缓存消息在redis中
                break;
            //终端上报功能交互情况查询应答
            case 0xA8921A:
                t808Message = JSON.parseObject(messageData, T808Message.class);
                String key_8900_021A = "ASO_" + t808Message.getMsgHead().getMobile() + "_8900_021A";
                redisHelper.setString(key_8900_021A, JSONObject.toJSON(message).toString(), PublicVariable.REDIS_STANDBY_DATABASE);    //缓存消息在redis中
                break;
            //设置数据通信终端上报数据平台地址
            case 0xF38103:
                t808Message = JSON.parseObject(JSON.toJSONString(message.getData()), T808Message.class);
                // Uses the F3_ prefix instead; for mobile 13800000000 the key is
                // F3_13800000000_8103.
                String key_8103 = "F3_" + t808Message.getMsgHead().getMobile() + "_8103";
                redisHelper.setString(key_8103, JSONObject.toJSON(message).toString(), PublicVariable.REDIS_STANDBY_DATABASE);    //缓存消息在redis中
                break;
            //查询功能设置状态
            case 0xF38202:
                t808Message = JSON.parseObject(JSON.toJSONString(message.getData()), T808Message.class);
                // For mobile 13800000000 the key is F3_13800000000_8202.
                String key8202 = "F3_" + t808Message.getMsgHead().getMobile() + "_8202";
                redisHelper.setString(key8202, JSONObject.toJSON(message).toString(), PublicVariable.REDIS_STANDBY_DATABASE);    //缓存消息在redis中
                break;

            // ======================================809部分=================================
            // 转发给809服务
            case 0x1200:
            case 0x1300:
            case 0x1400:
            case 0x1600:
                // Only queued to Kafka; no local state changes for these IDs.
                kafkaMessageQueue.sendToT809Msg(message);
                break;
            case 0x1008:
            case 0x1500:
            case 0x1700:
            case 0x1800:
            case 0x1802:
            case 0x1C00:
            case 0x14000:
                // Sent straight through the Feign client, then the refreshed T809 status for the
                // descriptor's platform ID is passed to sendMsgToAll.
                feginClient.sendMessageTo809(message);
                webClientManager.sendMsgToAll(msgUtil.getT809StatusMsg(desc.getT809PlatId()));
                break;
            // 平台下发809部分校验和接收方地址
            case 0xC03: // 启动服务
                // Local T809 state is changed first and the same message is then passed to the 809
                // service. The control cases below keep this order.
                t809Manager.startT809Server(desc.getT809PlatId());
                feginClient.sendMessageTo809(message);
                break;
            case 0xD03: // 结束服务
                t809Manager.endT809Server(desc.getT809PlatId());
                feginClient.sendMessageTo809(message);
                break;
            case 0xF01:
                // The payload must be an Integer: any other type throws ClassCastException, and
                // null throws NullPointerException on unboxing.
                int status = (Integer) message.getData();
                t809Manager.setInvalidFilter(desc.getT809PlatId(), status);
                webClientManager.sendMsgToAll(msgUtil.getT809StatusMsg(desc.getT809PlatId()));
                break;
            case 0xC0B: // 新增政府平台参数
                t809Message = JSON.parseObject(JSON.toJSONString(message.getData()), T809Message.class);
                // The payload is a T809Message whose body holds the platform parameters, so it
                // takes two JSON round trips to reach T809PlatformParam.
                t809PlatformParam = JSON.parseObject(JSON.toJSONString(t809Message.getMsgBody()), T809PlatformParam.class);
                t809Manager.putT809PlatformParam(t809PlatformParam);
                feginClient.sendMessageTo809(message);
                break;
            case 0xD0B: // 删除政府平台参数
                t809Manager.removeT809PlatformParam(desc.getT809PlatId());
                feginClient.sendMessageTo809(message);
                break;
            case 0x1001: // 启动主从链接（校验809）
                t809Manager.startT809Main(desc.getT809PlatId());
                feginClient.sendMessageTo809(message);
                break;
            case 0x1003: // 结束主从链接（校验809）
                t809Manager.close809Main(desc.getT809PlatId());
                feginClient.sendMessageTo809(message);
                break;
            case 0xC0C: // 第三方平台各种订阅
                t809Message = JSON.parseObject(JSON.toJSONString(message.getData()), T809Message.class);
                // The subscription comes from the T809 body, not from the top-level payload.
                T809ThirdPlatFormSubscribe t809ThirdPlatFormSubscribe1 = JSON.parseObject(JSON.toJSONString(t809Message.getMsgBody()), T809ThirdPlatFormSubscribe.class);
                t809Manager.subscribe(t809ThirdPlatFormSubscribe1);
                break;
            case 0xD0C: // 第三方平台移除订阅
                t809Message = JSON.parseObject(JSON.toJSONString(message.getData()), T809Message.class);
                T809ThirdPlatFormSubscribe t809ThirdPlatFormSubscribe2 = JSON.parseObject(JSON.toJSONString(t809Message.getMsgBody()), T809ThirdPlatFormSubscribe.class);
                t809Manager.removeSubscribe(t809ThirdPlatFormSubscribe2);
                break;

            //终端注册子协议
            case 0xDFF:
                DeviceUnbound deviceUnbound = JSON.parseObject(messageData, DeviceUnbound.class);
                // The registration key is identification and device type joined by an underscore,
                // the same form deviceBinding removes; for example, ABC123 and type 1 give
                // ABC123_1.
                registerManager.removeRegisteredDevice(deviceUnbound.getIdentification() + "_" + deviceUnbound.getDeviceType());
                break;
            case 0xCCFF: //通知清空所有
                // The payload must be a JSON array of BindInfo; each entry's old identification,
                // not its new one, goes to bindRegisteredDevice.
                List<BindInfo> bindInfoList = JSON.parseArray(JSON.toJSONString(message.getData()), BindInfo.class);
                for (BindInfo bindInfoTemp : bindInfoList) {
                    registerManager.bindRegisteredDevice(bindInfoTemp.getOldIdentification());
                }
                break;
            case 0x20AA:
                accessPlatform = JSON.parseObject(JSON.toJSONString(message.getData()), AccessPlatform.class);
                // Only status 1 adds the peer by IP; any other status leaves the peer list
                // untouched.
                if (accessPlatform.getStatus() == 1) {
                    T808ReceiveManager.getInstance().addPeerPlatform(accessPlatform.getIp());
                }
                break;
            case 0x20BB:
                accessPlatform = JSON.parseObject(JSON.toJSONString(message.getData()), AccessPlatform.class);
                // Removal happens whatever status the payload carries.
                T808ReceiveManager.getInstance().removePeerPlatform(accessPlatform.getIp());
                break;
            default:
                break;
        }
    }

    /**
     * @Description Web平台绑定终端
     * @Param [bindInfo]
     */
    private void deviceBinding(BindInfo bindInfo) {

        // Runs when the identification or the device type changed; Objects.equals treats two nulls
        // as equal. Example: old ABC123 type 1 and new XYZ789 type 1 remove both ABC123_1 and
        // XYZ789_1.
        if (!Objects.equals(bindInfo.getOldIdentification(), bindInfo.getIdentification()) || !Objects.equals(bindInfo.getOldDeviceType(), bindInfo.getDeviceType())) {
            // 将绑定前的设备状态改为待注册
            registerManager.removeRegisteredDevice(bindInfo.getOldIdentification() + "_" + bindInfo.getOldDeviceType());
            registerManager.removeRegisteredDevice(bindInfo.getIdentification() + "_" + bindInfo.getDeviceType());
        }
        // 将绑定完成的设备状态置为已注册
        registerManager.removeUnregisteredDevice(bindInfo.getIdentification());

        // 修改设备中的绑定后的车牌号等信息
        deviceManager.updateDevice(bindInfo.getIdentification(), bindInfo.getMonitorInfo());
        // Device update comes before this put, and both are keyed by the plain identification
        // without the device type.
        registerManager.putRegisteredDevice(bindInfo.getIdentification(), bindInfo.getMonitorInfo());

    }

    /**
     * @Description 添加终端到转发平台
     * @Param [thirdPlatFormSubscribe]
     */
    private void transmitDeviceAdd(ThirdPlatFormSubscribe thirdPlatFormSubscribe) {
        // The whole identification list goes under one platform ID, with no checks made here.
        t808ForwardedClientManager.subscribe(thirdPlatFormSubscribe.getPlatId(), thirdPlatFormSubscribe.getIdentifications());
    }

    /**
     * @Description 移除转发平台的终端
     * @Param [thirdPlatFormSubscribe]
     */
    private void transmitDeviceDel(ThirdPlatFormSubscribe thirdPlatFormSubscribe) {
        // Removal goes through cancelSubscribe with the same platform id and identification list used
        // for adding.
        t808ForwardedClientManager.cancelSubscribe(thirdPlatFormSubscribe.getPlatId(), thirdPlatFormSubscribe.getIdentifications());
    }

    /**
     * @Description 发送给终端消息
     * @Param [deviceId, t808Message]
     */
    private void sendDevice(String deviceId, T808Message t808Message) {
        // The first write goes to the device found by deviceId, and is skipped if the device is
        // unknown or has no channel. It does not depend on the second step.
        AbstractDevice abstractDevice = deviceManager.getDeviceById(deviceId);
        if (abstractDevice != null && abstractDevice.getChannel() != null) {
            abstractDevice.writeAndFlush(t808Message);
        }
        // The second write below happens only when deviceManager reports this feature enabled.
        if (!deviceManager.isYuTongEnable()) {
            return;
        }
        // The second device's identification is the mobile with "9" in front; for example,
        // 13800000000 becomes 913800000000.
        String tempMobile = "9" + t808Message.getMsgHead().getMobile();
        abstractDevice = deviceManager.getDeviceByIdentification(tempMobile);
        if (abstractDevice != null && abstractDevice.getChannel() != null) {
            // The prefixed mobile is set on a clone, not on t808Message itself.
            T808Message tempYuTong = t808Message.clone();
            tempYuTong.getMsgHead().setMobile(tempMobile);
            abstractDevice.writeAndFlush(tempYuTong);
        }
    }

    /**
     * @Description 发送给终端消息 北斗
     * @Param [deviceId, bdMessage]
     */
    private void sendBdDevice(String deviceId, BdMessage bdMessage) {
        // Unlike sendDevice, there is no second write to a device with a prefixed mobile.
        AbstractDevice abstractDevice = deviceManager.getDeviceById(deviceId);
        if (abstractDevice != null && abstractDevice.getChannel() != null) {
            abstractDevice.writeAndFlush(bdMessage);
        }
    }


    /**
     * @Description 添加给终端订阅
     * @Param [msg, ctx]
     */
    private void addSubscribe(Message msg, ChannelHandlerContext ctx) {
        // The payload must be a JSONArray of strings, each added as a subscription key against the
        // sender's remote address; a non-string entry throws ClassCastException.
        JSONArray info = (JSONArray) msg.getData();
        //订阅的消息
        String remoteAddress = ctx.channel().remoteAddress().toString();
        for (Object key : info) {
            webClientManager.addSubscription((String) key, remoteAddress);
        }
    }

    /**
     * @Description 移除给终端订阅
     * @Param [msg, ctx]
     */
    private void removeSubscribe(Message msg, ChannelHandlerContext ctx) {
        // Uses the same cast and the same remote-address string as addSubscribe, so entries added
        // there are matched here.
        JSONArray info = (JSONArray) msg.getData();
        //订阅的消息
        String remoteAddress = ctx.channel().remoteAddress().toString();
        for (Object key : info) {
            webClientManager.removeSubscription((String) key, remoteAddress);
        }
    }
}
