/*
 * After startup, Spring runs this (order 21) to open one listening socket per terminal protocol,
 * using ports and buffer sizes from configuration. Each TCP protocol has a method that builds a
 * fresh decoder, encoder, reader-idle detector and message handler. start wraps that supplier in a
 * ChannelInitializer so each accepted connection gets its own instances, then hands it to
 * TCPServerExecutor. The UDP protocol is bound separately on one datagram channel. Start failures
 * are logged, not thrown.
 */
package com.zw.protocol.server.start;

import com.zw.common.executor.TCPServerExecutor;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.aso.AsoMessageHandler;
import com.zw.handle.bdtd.BdMsgHandler;
import com.zw.handle.bsj.BsjHandler;
import com.zw.handle.f3.F3MessageHandler;
import com.zw.handle.gv.GvMsgHandler;
import com.zw.handle.kks.KksMsgHandler;
import com.zw.handle.th.ThMsgHandler;
import com.zw.protocol.aso.coder.factory.AsoDecoder;
import com.zw.protocol.aso.coder.factory.AsoEncoder;
import com.zw.protocol.aso.handler.AsoMsgHandler;
import com.zw.protocol.bd.factory.BdDecoder;
import com.zw.protocol.bd.factory.BdEncoder;
import com.zw.protocol.bd.factory.BdServerHandler;
import com.zw.protocol.bsj.handler.BsjUdpHandler;
import com.zw.protocol.f3standby.coder.factory.F3Decoder;
import com.zw.protocol.f3standby.coder.factory.F3Encoder;
import com.zw.protocol.f3standby.handler.F3MsgHandler;
import com.zw.protocol.gv.factory.GvDecoder;
import com.zw.protocol.gv.factory.GvEncoder;
import com.zw.protocol.gv.factory.GvServerHandler;
import com.zw.protocol.kks.coder.factory.KksDecoder;
import com.zw.protocol.kks.coder.factory.KksEncoder;
import com.zw.protocol.kks.coder.factory.KksServerHandler;
import com.zw.protocol.th.factory.ThDecoder;
import com.zw.protocol.th.factory.ThEncoder;
import com.zw.protocol.th.factory.ThServerHandler;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioDatagramChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * 其他终端协议(移为、天禾、康凯斯...)_服务器启动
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
    @Value("${bd.port}")
    private Integer bdPort;
    @Value("${aso.port}")
    private Integer asoPort;
    @Value("${f3standby.port}")
    private Integer f3StandbyPort;
    @Value("${bsj.port}")
    private Integer bsjPort;

    /**
     * These buffer sizes and the idle time are shared by every server here and come from the t808
     * settings.
     */
    @Value("${t808.soSndbuf}")
    private Integer soSndbuf;
    @Value("${t808.soRcvbuf}")
    private Integer soRcvbuf;
    /**
     * Seconds without an inbound read before IdleStateHandler raises a reader-idle event; writer
     * and all-idle checks are passed 0.
     */
    @Value("${t808.netty.readerIdleTimeSeconds}")
    private Integer readerIdleTimeSeconds;

    @Autowired
    private DeviceManager deviceManager;
    @Autowired
    private GvMsgHandler gvMsgHandler;
    @Autowired
    private ThMsgHandler thMsgHandler;
    @Autowired
    private KksMsgHandler kksMsgHandler;
    @Autowired
    private RegisterManager registerManager;
    @Autowired
    private BdMsgHandler bdMsgHandler;
    @Autowired
    private AsoMessageHandler asoMessageHandler;
    @Autowired
    private F3MessageHandler f3MessageHandler;
    @Autowired
    private BsjHandler bsjHandler;

    /**
     * 启动一个TCP服务，每个连接由handlers重新创建一组处理器
     *
     * @param port     服务器端口
     * @param title    协议名称
     * @param handlers 解码器、编码器、空闲检测、消息处理
     */
    public void start(Integer port, String title, Supplier<ChannelHandler[]> handlers) {
        // initChannel runs for each accepted connection, so handlers.get() must return new
        // instances. Decoders based on ByteToMessageDecoder hold per-connection state and cannot
        // be shared.
        ChannelInitializer<SocketChannel> channelInitializer = new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel ch) throws Exception {
                // Handlers are added in array order. Inbound bytes pass the decoder, the idle
                // detector and the message handler, and outbound writes from the handler travel
                // back through the encoder.
                ch.pipeline().addLast(handlers.get());
            }
        };
        try {
            new TCPServerExecutor().start(port, soSndbuf, soRcvbuf, channelInitializer);
            log.info("{}服务器启动，端口：{}", title, port);
        } catch (Exception e) {
            // The exception is logged with the port and not rethrown, so run goes on to the next
            // protocol.
            log.error(title + "服务器启动失败,端口：" + port, e);
        }
    }

    /**
     * 移为(文本协议)
     */
    public ChannelHandler[] gvHandlers() {
        // GvDecoder comes first, so the message handler receives JSON objects parsed from
        // '$'-terminated frames.
        return new ChannelHandler[] {new GvDecoder(), new GvEncoder(),
            new IdleStateHandler(readerIdleTimeSeconds, 0, 0), new GvServerHandler(gvMsgHandler, deviceManager)};
    }

    public void startGv() {
        start(gvPort, "移为", this::gvHandlers);
    }

    /**
     * 天禾
     */
    public ChannelHandler[] thHandlers() {
        return new ChannelHandler[] {new ThDecoder(deviceManager), new ThEncoder(deviceManager),
            new IdleStateHandler(readerIdleTimeSeconds, 0, 0), new ThServerHandler(thMsgHandler, deviceManager)};
    }

    public void startTh() {
        start(thPort, "天禾", this::thHandlers);
    }

    /**
     * 康凯斯，protocolType 6 有线，7 EV25；校验CRC
     */
    public ChannelHandler[] kksHandlers(int protocolType) {
        // The protocol type is given to the decoder, so the wired and EV25 ports share one
        // pipeline layout; the server handler gets the device manager through its chained setter.
        return new ChannelHandler[] {new KksDecoder(deviceManager, protocolType, true), new KksEncoder(deviceManager),
            new IdleStateHandler(readerIdleTimeSeconds, 0, 0), new KksServerHandler(kksMsgHandler).setDeviceManager(deviceManager)};
    }

    public void startKks(Integer port, int protocolType, String title) {
        // The lambda captures protocolType, so every connection on this port builds handlers for
        // the same type.
        start(port, title, () -> kksHandlers(protocolType));
    }

    /**
     * 北斗天地(文本协议，每次读取为一条消息)
     */
    public ChannelHandler[] bdHandlers() {
        return new ChannelHandler[] {new BdDecoder(), new BdEncoder(),
            new IdleStateHandler(readerIdleTimeSeconds, 0, 0), new BdServerHandler(bdMsgHandler).setDeviceManager(deviceManager)};
    }

    public void startBd() {
        start(bdPort, "北斗天地", this::bdHandlers);
    }

    /**
     * 艾赛欧车机(808帧)
     */
    public ChannelHandler[] asoHandlers() {
        // The encoder gets "9" here, while the F3 standby pipeline passes "10"; the rest of the
        // layout is the same.
        return new ChannelHandler[] {new AsoDecoder(deviceManager, registerManager), new AsoEncoder("9", deviceManager),
            new IdleStateHandler(readerIdleTimeSeconds, 0, 0), new AsoMsgHandler(asoMessageHandler, deviceManager)};
    }

    public void startAso() {
        start(asoPort, "艾赛欧", this::asoHandlers);
    }

    /**
     * 冀F3超长待机(808帧)
     */
    public ChannelHandler[] f3StandbyHandlers() {
        return new ChannelHandler[] {new F3Decoder(deviceManager, registerManager), new F3Encoder("10", deviceManager),
            new IdleStateHandler(readerIdleTimeSeconds, 0, 0), new F3MsgHandler(f3MessageHandler, deviceManager)};
    }

    public void startF3Standby() {
        start(f3StandbyPort, "F3超长待机", this::f3StandbyHandlers);
    }

    /**
     * 博实结(UDP，所有终端共用一个通道)
     */
    public void startBsj() {
        // One event-loop thread serves the single datagram channel that all terminals share.
        EventLoopGroup group = new NioEventLoopGroup(1);
        try {
            // sync() waits for the bind to finish, so a bind failure reaches the catch block.
            new Bootstrap().group(group).channel(NioDatagramChannel.class)
                .option(ChannelOption.SO_SNDBUF, soSndbuf).option(ChannelOption.SO_RCVBUF, soRcvbuf)
                .handler(new BsjUdpHandler(bsjHandler)).bind(bsjPort).sync();
            log.info("{}服务器启动，端口：{}", "博实结", bsjPort);
        } catch (Exception e) {
            // On failure the group is shut down so its thread does not linger; on success it stays
            // running.
            group.shutdownGracefully();
            log.error("博实结服务器启动失败,端口：" + bsjPort, e);
        }
    }

    @Override
    public void run(ApplicationArguments applicationArguments) throws Exception {
        startGv();
        startTh();
        // The two KKS servers differ only in port, protocol type and log title.
        startKks(kksWiredPort, 6, "康凯斯-有线");
        startKks(kksEv25Port, 7, "康凯斯-EV25");
        startBd();
        startAso();
        startF3Standby();
        // Servers start in this order; each failure is logged inside its own start method, so run
        // itself does not stop.
        startBsj();
    }
}
