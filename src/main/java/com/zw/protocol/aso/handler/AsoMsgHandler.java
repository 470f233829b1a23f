/*
 * A Netty inbound handler for one device protocol that forwards each decoded T808Message to the
 * shared AsoMessageHandler and ties the channel lifecycle to DeviceManager. Activation registers
 * the channel under a fixed protocol label. Deactivation logs the device bound to that channel, if
 * any, and then removes it. An exception or a reader-idle timeout closes the channel, and closing
 * an active channel leads Netty into channelInactive, so cleanup happens in one place.
 */
package com.zw.protocol.aso.handler;

import com.zw.common.domain.device.t808.T808Device;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.utils.ConstantUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.aso.AsoMessageHandler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsoMsgHandler extends ChannelInboundHandlerAdapter {

	private static final Logger LOG = LoggerFactory.getLogger(AsoMsgHandler.class);
	
	private AsoMessageHandler handler;
	private DeviceManager deviceManager;
	
	public AsoMsgHandler(AsoMessageHandler handler, DeviceManager deviceManager) {
		this.handler = handler;
		this.deviceManager = deviceManager;
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		// The cast expects an earlier pipeline stage to have produced a T808Message. Any other
		// type throws ClassCastException, which Netty routes to exceptionCaught, and that closes
		// the channel.
		T808Message message = (T808Message) msg;
		handler.handle(ctx, message);
	}
	
	@Override
	public void channelActive(ChannelHandlerContext ctx) {
		deviceManager.channelActive("艾赛欧", ctx.channel());
	}
	
	@Override
    public void exceptionCaught(ChannelHandlerContext context, Throwable cause) throws Exception {
        ConstantUtil.linkErrorColse("艾赛欧", context.channel().toString(), cause);
        context.close();
    }
	
	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		// The lookup runs before removeByChannel so the disconnect log can still name the device.
		// A null result only skips the log line; removal happens regardless.
		T808Device device = (T808Device) deviceManager.getDeviceByChannel(ctx.channel());
		if (device != null) {
			LOG.info("设备断开连接:{}|{}|{}", device.getMonitorName(), device.getSimcardNumber(), device.getDeviceNumber());
		}
    	deviceManager.removeByChannel(ctx.channel());
        // Propagating the event lets handlers later in the pipeline also observe the disconnect.
        ctx.fireChannelInactive();
	}
	
	@Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        Channel channel = ctx.channel();
        if (evt instanceof IdleStateEvent) {
            //将  evt 向下转型 IdleStateEvent
            IdleStateEvent e = (IdleStateEvent) evt;
            // Only reader idleness closes the connection. Writer-idle and all-idle states, and any
            // non-idle user event, are consumed here without being forwarded down the pipeline.
            if (e.state() == IdleState.READER_IDLE) {
                channel.close();
                LOG.debug("{}---No data was received for a while ,read time out... ...", channel.remoteAddress());
            }
        }
    }

}
