/*
 * Frames each outbound message as a 4-byte length prefix followed by the GBK bytes of its
 * toString(). The frame is logged as hex and mirrored to the web socket when the channel's device
 * is watched.
 */
package com.zw.protocol.th.factory;

import com.zw.common.domain.device.ProtocolDevice;
import com.zw.common.utils.ConverUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.web.WebSocketManager;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThEncoder extends MessageToByteEncoder<Object> {
	private Logger logger = LoggerFactory.getLogger(ThEncoder.class);
	private DeviceManager deviceManager;

	public ThEncoder(DeviceManager deviceManager) {
		this.deviceManager = deviceManager;
	}

	@Override
	protected void encode(ChannelHandlerContext ctx, Object msg, ByteBuf out) throws Exception {
		out.writeBytes(getClientMsg(msg.toString(), ctx));
	}

	private byte[] getClientMsg(String msg, ChannelHandlerContext ctx) {
		byte[] bytes = msg.getBytes(Charset.forName("GBK"));
		// 1024 is only the starting capacity; the buffer grows for longer messages.
		ByteBuf buf = Unpooled.buffer(1024);
		// writeInt is big-endian and counts bytes, not characters: "AB" becomes 00 00 00 02 41 42,
		// and each Chinese character adds two GBK bytes to the length.
		buf.writeInt(bytes.length);
		buf.writeBytes(bytes);
		byte[] result = new byte[buf.readableBytes()];
		buf.readBytes(result);
		ProtocolDevice device = (ProtocolDevice) deviceManager.getDeviceByChannel(ctx.channel());
		String txt = ConverUtil.getHexBytes(result);
		if (device != null && WebSocketManager.checkDevice(device.getDeviceNumber(), null, null)) {
			WebSocketManager.sendMsgToSocket("TH-Encode: ", txt, device.getMonitorName());
		}
		logger.info("TH-Encode: " + txt);
		return result;
	}

}
