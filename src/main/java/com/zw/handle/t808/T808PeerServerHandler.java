/*
 * Handles one decoded JT/T 808 message from a peer-platform connection. It first rejects devices
 * that are unregistered or unbound, answering them with an ack and closing the channel when
 * multi-connection mode is on. Next it finds or creates the T808Device for the SIM number, marks
 * it as forwarded-online, and routes the message by ID to registration, authentication, location,
 * generic, logout or multimedia handling in T808MessageUtil. A finally block updates the device
 * heartbeat for every message type except registration, authentication, logout and location types,
 * including after rejections or exceptions.
 */
package com.zw.handle.t808;

import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.device.t808.T808Device;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.utils.T808Util;
import com.zw.config.SystemConfig;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.protocol.util.T808MessageUtil;

import io.netty.channel.ChannelHandlerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class T808PeerServerHandler {

    @Autowired
    private RegisterManager registerManager;
    @Autowired
    private T808MessageUtil t808MessageUtil;
    @Autowired
    private DeviceManager deviceManager;
    @Autowired
    private SystemConfig systemConfig;
    private static final Logger logger = LoggerFactory.getLogger(T808PeerServerHandler.class);

    /**
     * description:  正常命令包处理
     *
     * @param ctx ctx
     * @param t808Message t808信息
     * @return void
     **/
    public void handle(ChannelHandlerContext ctx, T808Message t808Message) {
        // Runs before any checks, so every incoming message clears the invalid state for this
        // remote address.
        registerManager.invalidateChannel(ctx.channel().remoteAddress().toString());
        T808MsgHead msgHead = t808Message.getMsgHead();
        String deviceType = msgHead.getDeviceType();
        Integer msgType = msgHead.getMsgID();
        T808Device device = null;
        try {
            String identification = msgHead.getMobile();
            if (registerManager.checkUnregisteredDevice(identification)) {
                logger.info("监控对象:{},在平台未进行业务绑定，拒绝数据接收", identification);
                // A registration (0x100) gets a register ack with result 4, and any other message
                // gets a common ack with result 1.
                if (msgType == 0x100) {
                    t808MessageUtil.deviceRegisterAck(4, t808Message.getMsgHead(), ctx.channel(), null);
                } else {
                    T808Util.commonAck(ctx.channel(), t808Message.getMsgHead(), 1);
                }
                // The channel is closed only in multi-connection mode. In any other mode it stays
                // open after the rejection.
                if (systemConfig.isMultiConnctionEnable()) {
                    ctx.channel().close();
                }
                return;
            }
            MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(identification, deviceType);
            // Registration is exempt from this check so an unbound device can still register. Any
            // other message without monitor info is rejected with result 1.
            if (monitorInfo == null && 0x100 != msgType) {
                logger.info("监控对象:{},平台无设备绑定信息，拒绝数据接收", identification);
                T808Util.commonAck(ctx.channel(), t808Message.getMsgHead(), 1);
                if (systemConfig.isMultiConnctionEnable()) {
                    ctx.channel().close();
                }
                return;
            }
            device = (T808Device) deviceManager.getDeviceByIdentification(identification);
            // The first message from a new SIM creates a device already marked as authenticated
            // and bound to this channel.
            if (device == null) {
                device = new T808Device();
                device.setDeviceType(deviceType);
                device.setChannel(ctx.channel());
                device.setSimcardNumber(identification);
                device.setAuth(true);
                device.setAddress(ctx.channel().remoteAddress().toString());
                deviceManager.putInto(device);
            }
            // Each accepted message marks the identification as online through forwarding, before
            // the body check.
            deviceManager.putForwardOnLinMap(identification);
            t808MessageUtil.printLog("第三方接入", t808Message, msgType, device);
            // When the body is empty the method returns here, but the finally block still runs the
            // heartbeat for non-exempt types.
            if (t808MessageUtil.checkNullBody(t808Message, device, ctx)) {
                return;
            }
            // Unlisted IDs fall through to default and are ignored, apart from the heartbeat in
            // finally.
            switch (msgType) {
                case 0x100:// 注册
                    t808MessageUtil.intoRegister(ctx, t808Message);
                    break;
                case 0x102:// 鉴权
                    t808MessageUtil.authDevice(ctx, t808Message, device, systemConfig.isMultiConnctionEnable());
                    break;
                case 0x200: // 位置汇报
                case 0x201:
                case 0x704: // 补传位置信息
                    t808MessageUtil.t808LocationHandle(t808Message, device, ctx);
                    break;
                case 0x108: // 终端升级
                case 0x107:
                case 0x104:// 查询终端参数应答
                case 0x301:
                case 0x302: // 提问应答
                case 0x303:
                case 0x500:
                case 0x700: // 行驶记录数据
                case 0x701:
                case 0x702:
                case 0x706:
                case 0x800: // 多媒体事件信息上报
                case 0x805:
                case 0x900:
                case 0xE10:
                case 0xE11:
                case 0xE12:
                case 0x1005:
                case 0x1205:
                case 0x1206:
                case 0x1208:
                    // These IDs pass true to commonHandle, while 0x001 and 0x002 below pass false.
                    t808MessageUtil.commonHandle(t808Message, device, true, ctx);
                    break;
                case 0x001:
                case 0x002:
                    t808MessageUtil.commonHandle(t808Message, device, false, ctx);
                    break;
                case 0x003:
                    t808MessageUtil.logout(ctx.channel(), device, t808Message, systemConfig.isMultiConnctionEnable());
                    break;
                case 0x801:// 多媒体数据上传
                    t808MessageUtil.multimediaAck(device, t808Message, ctx.channel());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            logger.error("T808同级接入异常:{}", e.getMessage(), e);
        } finally {
            // This runs after early returns as well, so a rejected message of a non-exempt type
            // reaches deviceHeart while device is still null.
            switch (msgType) {
                case 0x0003:
                case 0x0100:
                case 0x102:
                case 0x200:
                case 0x201:
                case 0x704:
                    break;
                default:
                    t808MessageUtil.deviceHeart(msgType, device, ctx.channel());
                    break;
            }
        }
    }
}
