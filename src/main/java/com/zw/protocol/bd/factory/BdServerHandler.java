/*
 * A Netty inbound handler for Beidou gateway connections. Each decoded BdMessage is logged as JSON
 * and passed to BdMsgHandler. Connect and disconnect events register and remove the channel in
 * DeviceManager under a fixed protocol label. An exception or a reader-idle timeout closes the
 * channel, and Netty then runs the disconnect cleanup in channelInactive.
 */
package com.zw.protocol.bd.factory;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.bd.BdMessage;
import com.zw.common.domain.device.ProtocolDevice;
import com.zw.common.utils.ConstantUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.bdtd.BdMsgHandler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BdServerHandler extends ChannelInboundHandlerAdapter {

    private static final Logger LOG = LoggerFactory.getLogger(BdServerHandler.class);
    private BdMsgHandler handler;
    private DeviceManager deviceManager;

    public BdServerHandler(BdMsgHandler handler) {
        this.handler = handler;
    }
    
    /**
     * Returns this so the call can be chained after the constructor. It has to run before the
     * channel becomes active, because channelActive and channelInactive use deviceManager without
     * a null check.
     */
    public BdServerHandler setDeviceManager(DeviceManager deviceManager) {
    	this.deviceManager = deviceManager;
    	return this;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        //do message handle
        LOG.info("{}北斗服务器接收到消息：{}", ctx.channel().remoteAddress(), JSON.toJSONString(msg));
        // A message that is not a BdMessage throws ClassCastException, which reaches
        // exceptionCaught and closes the channel.
        handler.handle(ctx, (BdMessage) msg);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext context, Throwable cause) {
        ConstantUtil.linkErrorColse("北斗天地", context.channel().toString(), cause);
        context.close();
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
    	deviceManager.channelActive("北斗天地", ctx.channel());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
    	// The device is fetched before removal so the log can show its monitor name, SIM card and
    	// device number. A null lookup only skips the log line.
    	ProtocolDevice device = (ProtocolDevice) deviceManager.getDeviceByChannel(ctx.channel());
		if (device != null) {
			LOG.info("设备断开连接:{}|{}|{}", device.getMonitorName(), device.getSimcardNumber(), device.getDeviceNumber());
		}
    	deviceManager.removeByChannel(ctx.channel());
        ctx.fireChannelInactive();
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        Channel channel = ctx.channel();
        if (evt instanceof IdleStateEvent) {
            //将  evt 向下转型 IdleStateEvent
            IdleStateEvent e = (IdleStateEvent) evt;
            // Only reader idleness closes the channel. Other idle states and other user events
            // stop here and are not forwarded.
            if (e.state() == IdleState.READER_IDLE) {
                channel.close();
                LOG.debug("{}-北斗天地---No data was received for a while ,read time out... ...", channel.remoteAddress());
            }
        }
    }

}
