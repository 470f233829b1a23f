/*
 * Starts a Netty TCP server on a port with the supplied channel initializer and socket buffer
 * sizes. The call blocks only until the bind completes, then returns while the event loop threads
 * keep serving connections. The event loop groups are local variables and are not returned. On a
 * bind failure both groups are shut down and the exception is rethrown to the caller.
 */
package com.zw.common.executor;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

/**
 * TCP服务启动：绑定端口后立即返回，不等待通道关闭
 */
public class TCPServerExecutor {

    /**
     * 启动TCP服务
     *
     * @param port        端口
     * @param soSndbuf    发送缓冲区
     * @param soRcvbuf    接收缓冲区
     * @param initializer 通道初始化
     */
    public void start(Integer port, Integer soSndbuf, Integer soRcvbuf, ChannelInitializer<?> initializer)
        throws Exception {
        // A null port is rejected before any event loop threads are created.
        if (port == null) {
            throw new IllegalArgumentException("port is not configured");
        }
        // One boss thread accepts connections, and the worker group uses Netty's default thread
        // count for I/O on the accepted channels.
        EventLoopGroup bossGroup = new NioEventLoopGroup(1);
        EventLoopGroup workerGroup = new NioEventLoopGroup();
        ServerBootstrap bootstrap = new ServerBootstrap();
        bootstrap.group(bossGroup, workerGroup)
            .channel(NioServerSocketChannel.class)
            .option(ChannelOption.SO_BACKLOG, 1024)
            .childOption(ChannelOption.SO_KEEPALIVE, true)
            .childOption(ChannelOption.SO_SNDBUF, soSndbuf)
            .childOption(ChannelOption.SO_RCVBUF, soRcvbuf)
            .childHandler(initializer);
        try {
            // sync waits for the bind result and rethrows its failure, for example when the port
            // is already in use.
            bootstrap.bind(port).sync();
        } catch (Exception e) {
            // Shutting down both groups on failure stops their threads, which would otherwise stay
            // alive with nothing bound.
            bossGroup.shutdownGracefully();
            workerGroup.shutdownGracefully();
            throw e;
        }
    }
}
