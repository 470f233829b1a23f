/*
 * Opens the JT/T808 TCP listeners once the Spring application has started, then registers the
 * upstream and peer platforms read from the database. run calls start, which calls start808_2011
 * or start808_2013 once per configured port; start808_2019 only forwards to start808_2013. start
 * then builds the F3 and peer-platform listeners inline when their ports are set, and ends with
 * startForwardedClient. All listeners share the injected managers and the buffer and idle settings
 * held in fields. What changes per port is the decoder and encoder classes, the title, the
 * protocol version string and, for the peer port, the last handler.
 */
package com.zw.protocol.server.start;

import com.zw.common.domain.AccessPlatform;
import com.zw.common.domain.db.ThirdPlatForm;
import com.zw.common.executor.TCPServerExecutor;
import com.zw.dao.VehicleDaoImpl;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.t808.SubPackageDataManager;
import com.zw.handle.t808.T808ForwardedClientManager;
import com.zw.handle.t808.T808PeerServerHandler;
import com.zw.handle.t808.T808ReceiveManager;
import com.zw.handle.t808.T808ServerHandler;
import com.zw.protocol.t808.coder.factory.T808Decoder11;
import com.zw.protocol.t808.coder.factory.T808Decoder13;
import com.zw.protocol.t808.coder.factory.T808DecoderPrimaryF313;
import com.zw.protocol.t808.coder.factory.T808Encoder11;
import com.zw.protocol.t808.coder.factory.T808Encoder13;
import com.zw.protocol.t808.coder.factory.T808MsgHandler;
import com.zw.protocol.t808.coder.factory.T808PeerReceiveHandler;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * 交通部JT/T808协议_服务器启动探测逻辑
 */
@Component
@Order(20)
public class T808ServerStart implements ApplicationRunner {
	private Logger log = LoggerFactory.getLogger(T808ServerStart.class);

	/**
	 * Supplies the two platform lists that startForwardedClient registers after all listeners are
	 * started.
	 */
	@Autowired
	private VehicleDaoImpl vehicleDao;
	/**
	 * Each port field is bound from its own property and handed to exactly one start call in
	 * start.
	 */
	@Value("${t808.port.2013f3}")
	private Integer  t808_2013_port;
	@Value("${t808.port.2013p}")
	private Integer  t808_2013_f3_port;
	@Value("${t808.port.2013sc}")
	private Integer t808_chuan_port;
	@Value("${t808.port.2013hb}")
	private Integer t808_ji_port;
	@Value("${t808.port.2013gx}")
	private Integer t808_gui_port;
	@Value("${t808.port.2013zj}")
	private Integer t808_zhe_port;
	@Value("${t808.port.2013js}")
	private Integer t808_su_port;
	@Value("${t808.port.2013sx}")
	private Integer t808_shan_port;
	@Value("${t808.port.2013jl}")
	private Integer t808_ji_lin_port;
	@Value("${t808.port.2013jx}")
	private Integer t808_jx_port;
	@Value("${t808.port.2019sh}")
	private Integer t808_sh_port;
	@Value("${t808.port.2019beijin}")
	private Integer t808_bj_port;
	@Value("${t808.port.1078bpg}")
	private Integer t1078_bpg_port;
	@Value("${t808.port.2019zw}")
	private Integer t808_zw_port;
	@Value("${t808.port.2019helongjiang}")
	private Integer t808_hlj_port;

	@Value("${t808.port.2011p}")
	private Integer  t808_2011_port;
	@Value("${t808.port.peer}")
	private Integer t808_peer_receive_port;

	/**
	 * The send and receive buffer sizes are passed unchanged to every TCPServerExecutor.start
	 * call, so they apply to all listeners alike.
	 */
	@Value("${t808.soSndbuf}")
	private Integer  soSndbuf;
	@Value("${t808.soRcvbuf}")
	private Integer  soRcvbuf;
	/**
	 * Used as the reader-idle time of every IdleStateHandler; the writer and all-idle times are
	 * always 0, so only missing reads are watched.
	 */
	@Value("${t808.netty.readerIdleTimeSeconds}")
	private Integer  readerIdleTimeSeconds;
	
	/**
	 * These managers are single injected instances, shared by every connection on every listener.
	 */
	@Autowired
	private RegisterManager registerManager;
	@Autowired
	private DeviceManager deviceManager;
	@Autowired
	private T808PeerServerHandler t808PeerServerHandler;
	@Autowired
	private T808ServerHandler t808ServerHandler;
	@Autowired
	private T808ForwardedClientManager t808ForwardedClientManager;
	@Autowired
	private SubPackageDataManager subPackageDataManager;

	/**
	 * 启动交通部JT/T808(扩展)-协议服务
	 *
	 * @param port 服务器端口
	 */
	public void start808_2013(Integer port,final String title,final String protocolVersion) {
		try {
			// initChannel runs once per accepted connection, so each connection gets new decoder,
			// encoder and handler instances while the managers stay shared.
			ChannelInitializer  channelInitializer=new ChannelInitializer<SocketChannel>() {
				@Override
				public void initChannel(SocketChannel ch) throws Exception {
					// Inbound bytes pass the decoder, then the idle handler, then T808MsgHandler.
					// Outbound writes travel back toward the head and pass T808Encoder13, which
					// sits before the handler.
					ch.pipeline()
							.addLast(new T808Decoder13(deviceManager, registerManager,title,protocolVersion)
									.setSubPackageDataManager(subPackageDataManager)
									.setT808ForwardedClientManager(t808ForwardedClientManager))
							//编码器
							.addLast(new T808Encoder13(protocolVersion,deviceManager))
							// idle-Handler心跳机制用来检测长期未通信的连接
							.addLast("idleStateHandler", new IdleStateHandler(readerIdleTimeSeconds, 0, 0))
							//消息处理
							.addLast(new T808MsgHandler(t808ServerHandler, deviceManager, title));
				}
			};
			// A failure to start is logged with the port and not rethrown, so start goes on to the
			// next listener.
			new TCPServerExecutor().start(port, soSndbuf, soRcvbuf, channelInitializer);
		}catch (Exception e){
			log.error("交通部JT/T808协议服务器启动失败,端口：" + port, e);
		}
	}

	/**
	 * 启动交通部JT/T808-2011=1078(扩展)-协议服务
	 *
	 * @param port 服务器端口
	 */
	public void start808_2011(Integer port,final String title,final String protocolVersion) {
		ChannelInitializer  channelInitializer=new ChannelInitializer<SocketChannel>() {
			@Override
			public void initChannel(SocketChannel ch) throws Exception {
				ch.pipeline()
						.addLast(new T808Decoder11(deviceManager, registerManager,title,protocolVersion)
								.setSubPackageDataManager(subPackageDataManager)
								.setT808ForwardedClientManager(t808ForwardedClientManager))
						//编码器
						.addLast(new T808Encoder11(protocolVersion,deviceManager))
						// idle-Handler心跳机制用来检测长期未通信的连接
						.addLast("idleStateHandler", new IdleStateHandler(readerIdleTimeSeconds, 0, 0))
						//消息处理
						.addLast(new T808MsgHandler(t808ServerHandler, deviceManager, title));
			}
		};
		// Unlike start808_2013, only the start call is guarded here; the initializer is built
		// outside the try.
		try {
			new TCPServerExecutor().start(port, soSndbuf, soRcvbuf, channelInitializer);
		}catch (Exception e){
			log.error("交通部JT/T808-2011(扩展)-服务器启动失败", e);
		}
	}

	/**
	 * 启动2019版交通部JT/T808-协议服务
	 */
	public void start808_2019(Integer port,final String title,final String protocolVersion) {
		// 2019 ports reuse the 2013 decoder and encoder, so only the title and the protocolVersion
		// string set them apart.
		start808_2013(port,title,protocolVersion);
	}

	/**
	 * 启动探测服务
	 */
	public void start() {
		//交通部JT/T808-2011=1078(扩展)-协议服务
		start808_2011(t808_2011_port,"JT/T808-2011","0");

		//2013版交通部JT/T808(扩展)-协议服务
		start808_2013(t808_ji_port,"2013版冀标","13");
		// The third argument is the protocolVersion string given to both decoder and encoder, for
		// example "12" for this port; each variant passes its own value.
		start808_2013(t808_chuan_port,"2013版川标","12");
		start808_2013(t808_gui_port,"2013版桂标","14");
		start808_2013(t808_zhe_port,"2013版浙标","16");
		start808_2013(t808_su_port,"2013版苏标","15");
		start808_2013(t808_shan_port,"2013版陕标","18");
		start808_2013(t808_ji_lin_port,"2013版吉标","17");
		start808_2013(t808_jx_port,"2013版赣标","19");

		//2019版交通部JT/T808-协议服务
		start808_2019(t808_sh_port,"2019版沪标","20");
		start808_2019(t808_bj_port,"2019版京标","24");
		// The 1078 port uses the 2011 decoder and encoder with version "23", although it sits
		// among the 2019 calls.
		start808_2011(t1078_bpg_port,"1078报批稿","23");
		start808_2019(t808_zw_port,"2019版中位标准","21");
		start808_2019(t808_hlj_port,"2019版黑标","25");

		//2013版交通部JT/T808-协议服务
		start808_2019(t808_2013_port,"JT/T808","1");

		//2013版-F3有特殊情况
		if(t808_2013_f3_port!=null) {
			// Built only when its port property is non-null. It uses T808DecoderPrimaryF313, which
			// takes no title or version, and an encoder fixed to version "1".
			ChannelInitializer channelInitializer = new ChannelInitializer<SocketChannel>() {
				@Override
				public void initChannel(SocketChannel ch) throws Exception {
					ch.pipeline()
							.addLast(new T808DecoderPrimaryF313(deviceManager, registerManager)
									.setSubPackageDataManager(subPackageDataManager)
									.setT808ForwardedClientManager(t808ForwardedClientManager))
							//编码器
							.addLast(new T808Encoder13("1", deviceManager))
							// idle-Handler心跳机制用来检测长期未通信的连接
							.addLast("idleStateHandler", new IdleStateHandler(readerIdleTimeSeconds, 0, 0))
							//消息处理
							.addLast(new T808MsgHandler(t808ServerHandler, deviceManager, "JT/T808(Old F3)"));
				}
			};
			try {
				new TCPServerExecutor().start(t808_2013_f3_port, soSndbuf, soRcvbuf, channelInitializer);
			} catch (Exception e) {
				log.error("交通部JT/T808-2011(扩展)-服务器启动失败", e);
			}
		}
		
		//接入同级平台
		if(t808_peer_receive_port != null) {
			// Skipped when the peer port is null. Here the idle handler comes before the encoder,
			// and decoded messages go to T808PeerReceiveHandler and t808PeerServerHandler instead
			// of T808MsgHandler.
			ChannelInitializer  channelInitializer = new ChannelInitializer<SocketChannel>() {
				@Override
				public void initChannel(SocketChannel ch) throws Exception {
					ch.pipeline()
					//解码器
					.addLast(new T808Decoder13(deviceManager,registerManager,"JT/T808第三方接入","1")
							.setSubPackageDataManager(subPackageDataManager)
							.setT808ForwardedClientManager(t808ForwardedClientManager))
					// idle-Handler心跳机制用来检测长期未通信的连接
					.addLast("idleStateHandler", new IdleStateHandler(readerIdleTimeSeconds, 0, 0))
					//编码器
					.addLast(new T808Encoder13("1",deviceManager))
					// 设备业务处理操作
					.addLast(new T808PeerReceiveHandler(t808PeerServerHandler,deviceManager));
				}
			};

			try {
				new TCPServerExecutor().start(t808_peer_receive_port, soSndbuf, soRcvbuf, channelInitializer);
			} catch (Exception e) {
				log.error("接入同级平台接入-服务器启动失败", e);
			}
		}
		
		//开启808链接上级平台连接
		startForwardedClient();
	}

	/**
	 * 开启808链接上级平台连接
	 */
	private void startForwardedClient() {
		//启动808转发至上级平台客户端
		List<ThirdPlatForm> list=vehicleDao.getThirdPlatformList();
		// A null or empty list registers no upstream platform.
		if(list !=null && !list.isEmpty()){
			for(ThirdPlatForm thirdPlatForm:list){
				// Each ThirdPlatForm row is handed to the forwarding manager that the decoders
				// also receive.
				t808ForwardedClientManager.addThridPlatMap(thirdPlatForm);
			}
		}
		
		//启动808接收同级平台客户端
		List<AccessPlatform> accessPlatforms = vehicleDao.getThirdReceiveList();
		// A null or empty list registers no peer platform.
		if(accessPlatforms !=null && !accessPlatforms.isEmpty()) {
			for(AccessPlatform access : accessPlatforms) {
				// Only the IP of each AccessPlatform is registered, through the T808ReceiveManager
				// singleton.
				T808ReceiveManager.getInstance().addPeerPlatform(access.getIp());
			}
		}
	}

	@Override
	public void run(ApplicationArguments applicationArguments) throws Exception {
		// @Order(20) places this runner among the other runners, lower values running first; all
		// listeners are opened from here.
		start();
	}
}
