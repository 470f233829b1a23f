/*
 * Inbound handler for F3 standby connections. It casts each decoded message to T808Message, logs
 * it, and passes it with the context to F3MessageHandler. DeviceManager is told about new channels
 * on activation, and on disconnect it drops the channel's device after the device is logged.
 * Exceptions are logged and close the channel, and a reader-idle event also closes it, so a silent
 * device is disconnected.
 */
package com.zw.protocol.f3standby.handler;

import com.zw.common.domain.device.t808.T808Device;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.utils.ConstantUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.f3.F3MessageHandler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class F3MsgHandler extends ChannelInboundHandlerAdapter {
	
    private static final Logger LOG = LoggerFactory.getLogger(F3MsgHandler.class);
	
	private F3MessageHandler handler;

	private DeviceManager deviceManager;

	public F3MsgHandler(F3MessageHandler handler, DeviceManager deviceManager) {
		this.handler = handler;
		this.deviceManager = deviceManager;
	}
 
	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		// Anything other than a T808Message throws ClassCastException here.
		T808Message message = (T808Message) msg;
		LOG.info("{}F3超长待机-服务器接收到消息：{}", ctx.channel().remoteAddress(), msg.toString());
		handler.handle(ctx,message);
	}

	
	@Override
	public void channelActive(ChannelHandlerContext ctx) {
		this.deviceManager.channelActive("移F3超待", ctx.channel());// socket连接已激活
	}
	
	@Override
	public void exceptionCaught(ChannelHandlerContext context, Throwable cause) throws Exception {
		ConstantUtil.linkErrorColse("F3超长待机", context.channel().toString(), cause);
		context.close();
	}
	
	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		T808Device device = (T808Device) this.deviceManager.getDeviceByChannel(ctx.channel());
		if (device != null) {
			LOG.info("设备断开连接:{}|{}|{}", device.getMonitorName(), device.getSimcardNumber(),
					device.getDeviceNumber());
		}
		// Removal runs whether or not a device was found, and the inactive event is then passed on
		// to later handlers.
		this.deviceManager.removeByChannel(ctx.channel());
		ctx.fireChannelInactive();
	}
	
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        Channel channel = ctx.channel();
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            // Only reader-idle closes the channel; writer-idle and all-idle events are ignored and
            // not passed on.
            if (e.state() == IdleState.READER_IDLE) {
                channel.close();
                if(LOG.isDebugEnabled()){
                	LOG.debug(channel.remoteAddress() + "---No data was received for a while ,read time out... ...");
                }
            }
        }
    }
}
