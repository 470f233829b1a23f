/*
 * Last inbound stage for terminal connections: each decoded T808Message is passed with the
 * protocol title to the shared T808ServerHandler. The channel's lifecycle is reported to
 * DeviceManager, which is told of each new channel and removes the channel's devices on
 * disconnect. A reader idle timeout closes the channel.
 */
package com.zw.protocol.t808.coder.factory;

import com.zw.common.domain.device.t808.T808Device;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.utils.ConstantUtil;
import com.zw.common.utils.DateTimeUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.t808.T808ServerHandler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.ReferenceCountUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 处理注册请求和心跳检测
 *  808协议基类
 */
public class T808MsgHandler extends ChannelInboundHandlerAdapter {

    private static final Logger LOG = LoggerFactory.getLogger(T808MsgHandler.class);

    private T808ServerHandler handler;

    private DeviceManager deviceManager;

    private String protocolTitle;

    public T808MsgHandler(T808ServerHandler handler,DeviceManager deviceManager,String protocolTitle) {
        this.handler = handler;
        this.deviceManager=deviceManager;
        this.protocolTitle=protocolTitle;
    }

    /**
     * Exceptions from the handler are logged and the message is dropped, and msg is always
     * released in finally. Handling that takes more than 100 between timestamps is logged with the
     * message ID as four hex digits.
     */
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        try {
            // A null message is skipped, though the finally block still runs on it.
            if(msg==null){
                return;
            }
            long time = DateTimeUtil.getNowTimestamp();
            T808Message message = (T808Message) msg;
            handler.handle(ctx, message, protocolTitle);
            long time1 = DateTimeUtil.getNowTimestamp();
            if((time1-time)>100) {
                LOG.info("{}-处理({})耗时超长:{}", protocolTitle, String.format("%04x",message.getMsgHead().getMsgID()),(time1 - time));
            }
        } catch (Exception e) {
            // 处理异常时丢弃该消息
            LOG.error("{}-处理异常:{}", protocolTitle, e.getMessage(), e);
        } finally {
            ReferenceCountUtil.release(msg);
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        // Registration of the new channel is left entirely to DeviceManager under this protocol's
        // title.
        deviceManager.channelActive(protocolTitle, ctx.channel());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext context, Throwable cause) {
        // Handling of pipeline errors, including any close, is delegated to ConstantUtil.
        ConstantUtil.linkErrorColse(protocolTitle, context.channel(), cause);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        Channel channel = ctx.channel();
        StringBuilder builder = new StringBuilder(protocolTitle);
        builder.append("-设备断开连接:").append(ctx.channel().remoteAddress().toString());
        // The text DeviceManager returns for what it removed is appended to the disconnect log
        // line.
        String removeInfo = deviceManager.removeByChannel(channel);
        builder.append("；当次移除的监控信息:").append(removeInfo);
        LOG.info(builder.toString());
        ctx.fireChannelInactive();
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        if (evt instanceof IdleStateEvent) {
            IdleState state = ((IdleStateEvent) evt).state();
            // Only reader idleness acts: the channel is closed whether or not a device is bound,
            // and the log line is written only when one is.
            if (state == IdleState.READER_IDLE) {
                T808Device device = (T808Device)deviceManager.getDeviceByChannel(ctx.channel());
                if (device !=null) {
                    LOG.error("{}-{}|{} Read Over Time:{}", protocolTitle, device.getSimcardNumber(), device.getMonitorName(), ctx.channel().remoteAddress());
                }
                ctx.channel().close();
            }
        }
    }

}
