/*
 * Opens the web platform's TCP port after startup (order 30). Each connection gets its own
 * decoder, encoder, reader-idle detector and message handler, and the idle detector is registered
 * under the name idleStateHandler. Unlike DeviceServerStart, a successful start is not logged.
 */
package com.zw.protocol.server.start;

import com.zw.common.executor.TCPServerExecutor;
import com.zw.handle.DeviceManager;
import com.zw.handle.web.WebServerHandler;
import com.zw.protocol.web.WebDecoder;
import com.zw.protocol.web.WebEncoder;
import com.zw.protocol.web.WebMsgHandler;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Web平台服务启动：每行一条UTF-8 JSON消息(Message)，以换行符分隔
 */
@Component
@Order(30)
public class WebServerStart implements ApplicationRunner {
    private Logger log = LoggerFactory.getLogger(WebServerStart.class);

    @Value("${web.port}")
    private Integer webPort;
    @Value("${t808.soSndbuf}")
    private Integer soSndbuf;
    @Value("${t808.soRcvbuf}")
    private Integer soRcvbuf;
    /**
     * Seconds without inbound data before a reader-idle event; the writer and all-idle checks get
     * 0.
     */
    @Value("${t808.netty.readerIdleTimeSeconds}")
    private Integer readerIdleTimeSeconds;

    @Autowired
    private DeviceManager deviceManager;
    @Autowired
    private WebServerHandler webServerHandler;

    /**
     * 启动Web平台服务
     */
    public void start() {
        // A new handler set is built per connection, because decoders keep per-connection state.
        ChannelInitializer<SocketChannel> channelInitializer = new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel ch) {
                // Inbound messages go from WebDecoder through the idle detector to WebMsgHandler.
                // Outbound writes from WebMsgHandler pass back through WebEncoder.
                ch.pipeline()
                        .addLast(new WebDecoder())
                        .addLast(new WebEncoder())
                        // idle-Handler心跳机制用来检测长期未通信的连接
                        .addLast("idleStateHandler", new IdleStateHandler(readerIdleTimeSeconds, 0, 0))
                        .addLast(new WebMsgHandler(webServerHandler, deviceManager));
            }
        };
        try {
            new TCPServerExecutor().start(webPort, soSndbuf, soRcvbuf, channelInitializer);
        } catch (Exception e) {
            // A start failure is only logged, so run returns normally without this port open.
            log.error("Web平台服务器启动失败,端口：" + webPort, e);
        }
    }

    @Override
    public void run(ApplicationArguments applicationArguments) {
        start();
    }
}
