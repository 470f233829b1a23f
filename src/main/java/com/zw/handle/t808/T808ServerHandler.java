/*
 * Processes one decoded T808 message from a Netty channel. It looks up the device by the head's
 * mobile number and rejects a message that arrives on a channel other than the one the device is
 * bound to. It then drops any message other than 0x0100 or 0x0102 from a device that is unknown or
 * not authenticated. Messages that pass go through a body check and are dispatched by message ID
 * to T808MessageUtil. A finally block updates the heartbeat for non-location IDs, including
 * messages that returned early or threw inside the try.
 */
package com.zw.handle.t808;

import com.zw.common.domain.device.t808.T808Device;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.utils.T808Util;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.protocol.util.T808MessageUtil;

import io.netty.channel.ChannelHandlerContext;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class T808ServerHandler {
    @Autowired
    private DeviceManager deviceManager;
    @Autowired
    private RegisterManager registerManager;
    @Autowired
    private T808MessageUtil t808MessageUtil;

    private static final Logger logger = LoggerFactory.getLogger(T808ServerHandler.class);


    public void handle(ChannelHandlerContext ctx, T808Message msg, String protocolTitle) {
        // Runs for every message, before the try block, with the same remote-address string that
        // is later compared against the device's bound channel.
        registerManager.invalidateChannel(ctx.channel().remoteAddress().toString());
        T808MsgHead head = msg.getMsgHead();
        Integer msgId = head.getMsgID();
        T808Device device = null;
        try {
            long time = System.currentTimeMillis();
            String mobile = head.getMobile();
            device = (T808Device) deviceManager.getDeviceByIdentification(mobile);
            String newAddress = ctx.channel().remoteAddress().toString();
            // oldAddress starts equal to newAddress, so a device whose channel is null keeps the
            // two equal and passes the comparison below.
            String oldAddress = newAddress;
            t808MessageUtil.printLog(protocolTitle, msg, msgId, device);

            //判断DeviceChannel和当前Channel是否一样
            if (device != null && msgId != 0x0100 && msgId != 0x0102) {
                if (device.getChannel() != null) {
                    oldAddress = device.getChannel().remoteAddress().toString();
                }

                // Reached only for a known device and an ID other than register or authenticate.
                // On a mismatch the old channel is closed, a common ack with result 1 is written
                // to the new channel, and the new channel is closed too, so neither connection
                // survives. The finally block still runs.
                if (!Objects.equals(newAddress, oldAddress)) {
                    logger.info("【{}】鉴权通道与当前通道不一致，old channel:{}，new channel:{}",
                            mobile, oldAddress, newAddress);
                    device.getChannel().close();
                    T808Util.commonAck(ctx.channel(), head, 1);
                    ctx.channel().close();
                    return;
                }
            }


            switch (msgId) {
                case 0x0100://注册
                case 0x0102://鉴权
                    break;
                default:
                    // Any ID other than 0x0100 or 0x0102 needs a device that exists and reports
                    // isAuth(); otherwise the channel is closed without an ack.
                    if (device == null || !device.isAuth()) {
                        logger.info("监控设备未注册或鉴权通过,关闭链路通道。手机号:{}", head.getMobile());
                        ctx.channel().close();
                        return;
                    }
            }

            // A true result from checkNullBody ends handling here; the finally block still records
            // the heartbeat for non-location IDs.
            if (t808MessageUtil.checkNullBody(msg, device, ctx))
                return;

            switch (msgId) {
                case 0x0001:
                case 0x0002:
                    t808MessageUtil.commonHandle(msg, device, false, ctx);
                    break;
                case 0x0003://注销
                    t808MessageUtil.logout(ctx.channel(), device, msg, true);
                    break;
                case 0x0004://请求时间
                    t808MessageUtil.serverTimeReq(ctx.channel(), device, msg);
                    break;
                case 0x0100://注册
                    // Register and authenticate replace the local device with the helper's result,
                    // so the heartbeat call in finally sees that device rather than the earlier
                    // lookup, which may be null.
                    device = t808MessageUtil.register(ctx, msg);
                    break;
                case 0x0102://鉴权
                    device = t808MessageUtil.authDevice(ctx, msg, device, true);
                    break;
                case 0x0104:
                case 0x0107:
                case 0x0108:
                case 0x0301:
                case 0x0302:
                case 0x0303:
                case 0x0500:
                case 0x0608:
                case 0x0700:
                case 0x0701:
                case 0x0702:
                case 0x0705:
                case 0x0706:
                case 0x0710:
                case 0x0800:
                case 0x0802:
                case 0x0805:
                case 0x0900:
                case 0x0E10:
                case 0x0E11:
                case 0x0E12:
                case 0x1003:
                case 0x1005:
                case 0x1205:
                case 0x1206:
                case 0x1208:
                case 0x120F:
                case 0x1502:
                case 0x1505:
                case 0x1507:
                    t808MessageUtil.commonHandle(msg, device, true, ctx);
                    break;
                case 0x0200:
                case 0x0201:
                case 0x0704:
                    t808MessageUtil.t808LocationHandle(msg, device, ctx);
                    break;
                case 0x0712:
                    t808MessageUtil.messageToStorage(msg, device, ctx.channel());
                    break;
                case 0x0801://多媒体数据上传
                    t808MessageUtil.multimediaAck(device, msg, ctx.channel());
                    break;
            }

            // The start time was taken before the device lookup, so the logged duration covers
            // lookup, channel checks and dispatch, and only 0x0200 reports log it.
            if (msg.getMsgHead().getMsgID() == 0x0200) {
                logger.debug("T808处理{}-{}位置耗时-心跳状态判定:{}", msg.getMsgHead().getMobile(), msg.getMsgHead().getMsgSN(), (System.currentTimeMillis() - time));
            }
        } catch (Exception ex) {
            logger.error("T808业务处理异常:{}|{}", head.getMobile(), ex.getMessage(), ex);
        } finally {
            // 位置类消息不更新心跳
            switch (msgId) {

                // 0x0200, 0x0201 and 0x0704 skip the heartbeat update. Every other ID, including
                // unlisted ones and those that ended early, calls deviceHeart with the current
                // device value, which may be null.
                case 0x0200:
                case 0x0201:
                case 0x0704:
                    break;
                default:
                    t808MessageUtil.deviceHeart(msgId, device, ctx.channel());
            }
        }
    }

}
