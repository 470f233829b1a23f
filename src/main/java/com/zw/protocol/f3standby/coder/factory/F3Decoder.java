/*
 * Picks the body parser for a decoded message by its ID. ID 1 gets a general device
 * acknowledgement, ID 512 gets the GPS info body, and any other ID gets an empty body. The
 * F3MsgDecoder base class calls it after the header is read.
 */
package com.zw.protocol.f3standby.coder.factory;

import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.protocol.f3standby.coder.decoder.body.DeF3GpsInfo;
import com.zw.protocol.t808.coder.decode.body.DeDeviceGeAck;
import com.zw.protocol.t808.coder.decode.body.DeNobodyMsg;

import io.netty.buffer.ByteBuf;

public class F3Decoder extends F3MsgDecoder {

	public F3Decoder(DeviceManager deviceManager, RegisterManager registerManager) {
		super(deviceManager, registerManager);
	}

	@Override
	protected AbstractDeCodeBody getBodyById(int msgId, ByteBuf in, int bodySize) {
		AbstractDeCodeBody body = null;
		switch (msgId) {
		// 设备通用应答
		case 1:
			body = new DeDeviceGeAck(in);
			break;
		// 冀F3超长待机定制GPS信息
		case 512:
			// The end offset is the current reader index plus bodySize, e.g. index 12 with a
			// 40-byte body gives 52, so the GPS parser stops at the end of the body.
			body = new DeF3GpsInfo(in, in.readerIndex() + bodySize);
			break;
		default:
			body = new DeNobodyMsg();
		}
		return body;
	}
}
