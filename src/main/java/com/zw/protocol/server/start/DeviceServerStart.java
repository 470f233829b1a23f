package com.zw.protocol.server.start;

import com.zw.common.executor.TCPServerExecutor;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * 其他终端协议(康凯斯、天禾、移为...)_服务器启动
 */
@Component
@Order(21)
public class DeviceServerStart implements ApplicationRunner {
    private Logger log = LoggerFactory.getLogger(DeviceServerStart.class);

    @Value("${gv.port}")
    private Integer gvPort;
    @Value("${th.port}")
    private Integer thPort;
    @Value("${kks.port.wired}")
    private Integer kksWiredPort;
    @Value("${kks.port.ev25}")
    private Integer kksEv25Port;

    @Value("${t808.soSndbuf}")
    private Integer soSndbuf;
    @Value("${t808.soRcvbuf}")
    private Integer soRcvbuf;
    @Value("${t808.netty.readerIdleTimeSeconds}")
    private Integer readerIdleTimeSeconds;

    /**
     * 启动一个TCP服务，每个连接由handlers重新创建一组处理器
     *
     * @param port     服务器端口
     * @param title    协议名称
     * @param handlers 解码器、编码器、空闲检测、消息处理
     */
    public void start(Integer port, String title, Supplier<ChannelHandler[]> handlers) {
        ChannelInitializer<SocketChannel> channelInitializer = new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel ch) throws Exception {
                ch.pipeline().addLast(handlers.get());
            }
        };
        try {
            new TCPServerExecutor().start(port, soSndbuf, soRcvbuf, channelInitializer);
            log.info("{}服务器启动，端口：{}", title, port);
        } catch (Exception e) {
            log.error(title + "服务器启动失败,端口：" + port, e);
        }
    }

    @Override
    public void run(ApplicationArguments applicationArguments) throws Exception {
    }
}
