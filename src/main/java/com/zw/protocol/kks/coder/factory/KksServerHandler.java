/*
 * Netty inbound handler for kks connections. It casts each decoded message to KksMsg and hands it
 * to the KksMsgHandler, and registers each new channel with the DeviceManager. On disconnect it
 * logs and removes the device. setDeviceManager must be called before the channel goes active,
 * because the constructor leaves deviceManager null.
 */
package com.zw.protocol.kks.coder.factory;

import com.zw.common.domain.device.ProtocolDevice;
import com.zw.common.domain.kks.KksMsg;
import com.zw.common.utils.ConstantUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.kks.KksMsgHandler;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KksServerHandler extends ChannelInboundHandlerAdapter {
	
	private static final Logger LOG=LoggerFactory.getLogger(KksServerHandler.class);
	
	private KksMsgHandler handler;
	
	private DeviceManager deviceManager;
	
	public KksServerHandler setDeviceManager(DeviceManager deviceManager) {
		this.deviceManager = deviceManager;
		return this;
	}
	
	public KksServerHandler(KksMsgHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		// The cast expects the previous decoder to emit only KksMsg objects.
		handler.handle(ctx, (KksMsg)msg);
	}
	
	@Override
	public void channelActive(ChannelHandlerContext ctx) {
		deviceManager.channelActive("康凯斯", ctx.channel());
	}
	
	@Override
	public void exceptionCaught(ChannelHandlerContext context, Throwable cause) throws Exception {
		ConstantUtil.linkErrorColse("康凯斯", context.channel().toString(), cause);
        context.close();
	}
	
	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		// The device is looked up before removal so its details can still be logged.
		ProtocolDevice device=(ProtocolDevice) deviceManager.getDeviceByChannel(ctx.channel());
        if (device!=null) {
			LOG.info("康凯斯－设备断开连接:{}|{}|{}", device.getMonitorName(),device.getSimcardNumber(),device.getDeviceNumber());
		}
		deviceManager.removeByChannel(ctx.channel());
        ctx.fireChannelInactive();
	}
	
	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
	}

}
