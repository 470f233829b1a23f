/*
 * Inbound stage for another platform forwarding T808 data. A new channel is kept only if
 * T808ReceiveManager accepts its peer; it is then registered with DeviceManager and, only if that
 * succeeds, recorded as a peer platform. Decoded messages go to T808PeerServerHandler. Errors and
 * reader idle timeouts close the channel, and disconnects remove its devices.
 */
package com.zw.protocol.t808.coder.factory;

import com.zw.common.domain.device.AbstractDevice;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.utils.ConstantUtil;
import com.zw.common.utils.MsgUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.t808.T808PeerServerHandler;
import com.zw.handle.t808.T808ReceiveManager;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class T808PeerReceiveHandler extends ChannelInboundHandlerAdapter {

	private static Logger logger = LoggerFactory.getLogger(T808PeerReceiveHandler.class);

	private T808PeerServerHandler handler;

	private DeviceManager deviceManager;

	public T808PeerReceiveHandler(T808PeerServerHandler handler,DeviceManager deviceManager) {
		this.handler = handler;
		this.deviceManager=deviceManager;
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {

		// A peer that fails the check is logged with its IP and closed, and is never registered.
		if(!T808ReceiveManager.getInstance().checkPeerPlatform(ctx.channel())){
			logger.error("接收T808转发数据IP非法；拒绝接入" + MsgUtil.getIpByChannel(ctx.channel()));
			ctx.channel().close();

		}else if(deviceManager.channelActive("JT/T808第三方接入", ctx.channel())){
			T808ReceiveManager.getInstance().addPeerPlatform(ctx.channel());
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext context, Throwable cause) throws Exception {
		// Unlike the terminal handler, this one closes the channel itself after delegating.
		ConstantUtil.linkErrorColse("JT/T808第三方接入", context.channel().toString(), cause);
		context.channel().close();
	}

	/*
	 * @see
	 * io.netty.channel.ChannelInboundHandlerAdapter#channelRead(io.netty.channel
	 * .ChannelHandlerContext, java.lang.Object)
	 */
	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {

		if(msg==null){
			return;
		}
		// Messages are handed on without a protocol title and are not released in this handler.
		T808Message message = (T808Message)msg;
		handler.handle(ctx, message);
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) {
		Channel channel = ctx.channel();

		// The device is read before removal so the disconnect log can name it; removal runs even
		// when none is bound.
		AbstractDevice abstractDevice = deviceManager.getDeviceByChannel(channel);
		if(abstractDevice!=null){
			logger.info("JT/T808第三方接入-设备断开连接:{}|{}|{}|{}", abstractDevice.getMonitorName(), abstractDevice.getSimcardNumber(), abstractDevice.getDeviceNumber(), channel.remoteAddress().toString());
		}
		deviceManager.removeByChannel(channel);

		ctx.fireChannelInactive();
	}

	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		if (evt instanceof IdleStateEvent) {
			IdleStateEvent e = (IdleStateEvent) evt;
			if (e.state() == IdleState.READER_IDLE) {
				// The channel is closed first; the debug line is written afterwards with the same
				// remote address.
				ctx.channel().close();
				if (logger.isDebugEnabled()) {
					logger.debug(ctx.channel().remoteAddress() + "---No data was sent for a while.read time out... ...");
				}
			}
		}
	}
}
