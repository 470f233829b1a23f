/*
 * Turns one inbound Tianhe frame into a ThMsg. decode logs the frame as hex and mirrors it to the
 * web socket for watched devices, then onDecode picks a body decoder from the frame's first
 * character. '$', 'X', 'Y' and 'Z' frames become position messages with ID 12384, and '*' frames
 * become a registration (ThLogin) with ID 12289. The device looked up by channel can be null, so
 * both mirror checks test for it first.
 */
package com.zw.protocol.th.factory;

import com.zw.common.domain.device.ProtocolDevice;
import com.zw.common.domain.th.ThMsg;
import com.zw.common.domain.th.ThMsgHead;
import com.zw.common.domain.th.body.ThLogin;
import com.zw.common.utils.ConverUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.web.WebSocketManager;
import com.zw.protocol.th.coder.decoder.DeThPosition;
import com.zw.protocol.th.coder.decoder.DeThPositionx;
import com.zw.protocol.th.coder.decoder.DeThPositiony;
import com.zw.protocol.th.coder.decoder.DevDevice;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThDecoder extends ThCheckDecoder {
	private static final Logger logger = LoggerFactory.getLogger(ThDecoder.class);
	 private DeviceManager deviceManager;
	public ThDecoder(DeviceManager deviceManager) {
        this.deviceManager=deviceManager;
    }

    @Override
    protected ThMsg decode(ByteBuf in, ChannelHandlerContext ctx) throws Exception {
		String address = ctx.channel().remoteAddress().toString();
		ProtocolDevice device = (ProtocolDevice) deviceManager.getDeviceByChannel(ctx.channel());
		String txt = ConverUtil.getHexBuf(in);
		if (device != null && WebSocketManager.checkDevice(device.getDeviceNumber(), device.getSimcardNumber(), device.getMonitorName())) {
			WebSocketManager.sendMsgToSocket("TH-Decode: ", txt, device.getMonitorName());
		}
		logger.info("TH-Decode: " + txt);
		return onDecode(in, address, txt, device);
    }
	public ThMsg onDecode(ByteBuf in,String address,String txt,ProtocolDevice device){
		ThMsg thMsg=null;
		try {
			// Reads the first byte only to choose a branch; setting the reader index back to 0
			// hands each body decoder the whole frame, marker included.
			char flag = (char) in.readByte();
			in.readerIndex(0);
			thMsg=new ThMsg();
			ThMsgHead head=new ThMsgHead();
			switch (flag){
				case '$':
					head.setHead("$");
					thMsg.setHead(head);
					// 位置数据
					thMsg.setMsgID(12384);
					thMsg.setBody(new DeThPosition().decode(in));
					break;
				case '*':
					head.setHead("12289");
					thMsg.setHead(head);
					// 注册包
					thMsg.setMsgID(12289);
					thMsg.setBody(new DevDevice().decode(in));
					// This mirror matches watchers by the IMEI in the decoded login body, not by
					// the device already bound to the channel.
					ThLogin login = (ThLogin) thMsg.getBody();
					if (device != null && login != null && WebSocketManager.checkDevice(login.getImei(),null,null)) {
						WebSocketManager.sendMsgToSocket("TH-Decode: ", txt, device.getMonitorName());
					}
					break;
				case 'X':
					thMsg.setMsgID(12384);
					head.setHead("X");
					thMsg.setHead(head);
					//X盲区数据
					thMsg.setBody(new DeThPositionx().decode(in));
					break;
				case 'Y':
					head.setHead("Y");
					thMsg.setHead(head);
					// Y盲区数据
					thMsg.setMsgID(12384);
					thMsg.setHead(head);
					thMsg.setBody(new DeThPositiony().decode(in));
					break;
				case 'Z':
					head.setHead("Z");
					thMsg.setHead(head);
					// Z盲区数据
					thMsg.setMsgID(12384);
					thMsg.setBody(new DeThPositiony().decode(in));
					break;
				// An unknown marker leaves the ThMsg with no head, body or message ID set, and it
				// is still returned.
				default:
					break;
			}
			//重置读写索引
			in.clear();
		} catch (Exception ex) {
			logger.error("天禾解析异常:{}", ex.getMessage(), ex);
		}
		// If readByte fails on an empty buffer, thMsg is still null and null is returned; a
		// failure inside a body decoder returns the partly filled ThMsg. On success the buffer
		// indices have been cleared, so the frame reads as fully consumed.
		return thMsg;
	}
}
