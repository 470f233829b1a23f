/*
 * Netty inbound handler for Tianhe connections. It logs each decoded message as JSON and passes it
 * to ThMsgHandler. It registers channels with DeviceManager when they open and removes them when
 * they close. Errors and read-idle timeouts both close the channel, and the close then runs
 * channelInactive and its device cleanup.
 */
package com.zw.protocol.th.factory;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.device.ProtocolDevice;
import com.zw.common.utils.ConstantUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.th.ThMsgHandler;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ThServerHandler extends ChannelInboundHandlerAdapter {

    private static final Logger LOG = LoggerFactory.getLogger(ThServerHandler.class);
    private ThMsgHandler handler;
    private DeviceManager deviceManager;

    public ThServerHandler(ThMsgHandler handler, DeviceManager deviceManager) {
        this.handler = handler;
        this.deviceManager = deviceManager;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        LOG.info("天禾-服务器接收到消息：{}|{}", ctx.channel().remoteAddress(), JSON.toJSONString(msg));
        handler.channelRead(ctx, msg);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        deviceManager.channelActive("天禾", ctx.channel());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext context, java.lang.Throwable cause) throws Exception {
        // Logs the failure with the channel description before closing; the close leads on to
        // channelInactive below.
        ConstantUtil.linkErrorColse("天禾", context.channel().toString(), cause);
        context.close();

    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        ProtocolDevice device = (ProtocolDevice) deviceManager.getDeviceByChannel(ctx.channel());
        if (device != null) {
            LOG.info("设备断开连接:{}|{}|{}", device.getMonitorName(), device.getSimcardNumber(), device.getDeviceNumber());
        }
        // The removal comes after the lookup so the log line can still name the device. The event
        // is then passed on so later handlers also see the disconnect.
        deviceManager.removeByChannel(ctx.channel());
        ctx.fireChannelInactive();
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            // Only reader-idle closes the connection. Writer-idle and all-idle states, and user
            // events that are not idle events, are dropped here and not passed along the pipeline.
            if (e.state() == IdleState.READER_IDLE) {
                ctx.channel().close();
                if (LOG.isDebugEnabled()) {
                    LOG.debug(ctx.channel().remoteAddress() + "---No data was sent for a while.read time out... ...");
                }
            }
        }
    }

}
