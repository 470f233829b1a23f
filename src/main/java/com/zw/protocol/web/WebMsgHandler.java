/*
 * Netty inbound handler for Web platform links. On connect it registers the channel with
 * DeviceManager, and it hands each decoded Message to WebServerHandler. On disconnect it removes
 * the Web client keyed by the remote address. It closes the link when a reader-idle timeout fires.
 * Handling errors are logged per message so the connection stays open, and channel exceptions go
 * to ConstantUtil.
 */
package com.zw.protocol.web;

import com.zw.common.domain.message.Message;
import com.zw.common.utils.ConstantUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.web.WebClientManager;
import com.zw.handle.web.WebServerHandler;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Web平台连接处理：消息交给WebServerHandler，断开时移除Web客户端
 */
public class WebMsgHandler extends ChannelInboundHandlerAdapter {
    private static final Logger LOG = LoggerFactory.getLogger(WebMsgHandler.class);

    private static final String PROTOCOL_TITLE = "WEB平台";

    private WebServerHandler handler;

    private DeviceManager deviceManager;

    public WebMsgHandler(WebServerHandler handler, DeviceManager deviceManager) {
        this.handler = handler;
        this.deviceManager = deviceManager;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        deviceManager.channelActive(PROTOCOL_TITLE, ctx.channel());
    }

    /**
     * 处理异常时记录并丢弃该消息，连接保持
     */
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        try {
            // A failing message is logged below and dropped, and so is one of the wrong type,
            // since the ClassCastException from this cast is caught too.
            handler.handle(ctx, (Message) msg);
        } catch (Exception e) {
            LOG.error("{}-消息处理异常:{}", PROTOCOL_TITLE, e.getMessage(), e);
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        LOG.info("{}-客户端断开连接:{}", PROTOCOL_TITLE, ctx.channel().remoteAddress());
        // Removal uses the remote address string as the key, so it finds the client only if it was
        // stored under that same string.
        WebClientManager.removeClient(ctx.channel().remoteAddress().toString());
        ctx.fireChannelInactive();
    }

    /**
     * 读超时(未收到心跳)关闭连接
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        // Only reader-idle events close the link. Writer-idle, all-idle and any other user events
        // are ignored and are not passed further down the pipeline.
        if (evt instanceof IdleStateEvent && ((IdleStateEvent) evt).state() == IdleState.READER_IDLE) {
            LOG.error("{}-Read Over Time:{}", PROTOCOL_TITLE, ctx.channel().remoteAddress());
            ctx.channel().close();
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        ConstantUtil.linkErrorColse(PROTOCOL_TITLE, ctx.channel(), cause);
    }
}
