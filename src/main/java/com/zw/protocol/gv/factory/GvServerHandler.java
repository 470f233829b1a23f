/*
 * Netty inbound handler for gv connections. It passes every read message to the injected
 * GvMsgHandler and registers each new channel with the DeviceManager. On disconnect it logs the
 * bound device and removes it. An exception or a reader-idle timeout closes the channel.
 */
package com.zw.protocol.gv.factory;

import com.zw.common.domain.device.ProtocolDevice;
import com.zw.common.utils.ConstantUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.gv.GvMsgHandler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GvServerHandler extends ChannelInboundHandlerAdapter {

    private static final Logger LOG = LoggerFactory.getLogger(GvServerHandler.class);

    private GvMsgHandler handler;
    
    private DeviceManager deviceManager;

    public GvServerHandler(GvMsgHandler handler, DeviceManager deviceManager) {
        this.handler = handler;
        this.deviceManager=deviceManager;
    }
    

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        handler.handle(ctx, msg);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
    	deviceManager.channelActive("移为", ctx.channel());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext context, Throwable cause) throws Exception {
        // The failure is reported with the channel's description before closing. Closing an active
        // channel then fires channelInactive, which does the device cleanup.
        ConstantUtil.linkErrorColse("移为", context.channel().toString(), cause);
        context.close();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
    	// The device is looked up before removeByChannel so that its details can still be logged.
    	ProtocolDevice device=(ProtocolDevice)deviceManager.getDeviceByChannel(ctx.channel());
        if (device!=null) {
			LOG.info("设备断开连接:{}|{}|{}", device.getMonitorName(),device.getSimcardNumber(),device.getDeviceNumber());
		}
    	deviceManager.removeByChannel(ctx.channel());
        // The event is passed on so later handlers also see the disconnect.
        ctx.fireChannelInactive();
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
    	  Channel channel = ctx.channel();
          // Idle events come from a Netty IdleStateHandler. Only READER_IDLE closes the channel,
          // and this method forwards no event to later handlers.
          if (evt instanceof IdleStateEvent) {//检测是否超时
              IdleStateEvent e = (IdleStateEvent) evt;
              if (e.state() == IdleState.READER_IDLE) {
                  channel.close();
                  if (LOG.isDebugEnabled()) {
                      LOG.debug(channel.remoteAddress() + "---No data was received for a while ,read time out... ...");
                  }
              }
          }
    }

}
