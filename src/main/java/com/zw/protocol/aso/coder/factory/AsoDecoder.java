/*
 * Concrete ASO decoder that maps header message IDs to body parsers: 1 to DeDeviceGeAck, 0x0200 to
 * DeAsoGpsInfo and 0x0900 to DeAsoPenetrateUp.
 */
package com.zw.protocol.aso.coder.factory;

import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.protocol.aso.coder.decoder.DeAsoGpsInfo;
import com.zw.protocol.aso.coder.decoder.DeAsoPenetrateUp;
import com.zw.protocol.t808.coder.decode.body.DeDeviceGeAck;
import com.zw.protocol.t808.coder.decode.body.DeNobodyMsg;

import io.netty.buffer.ByteBuf;

public class AsoDecoder extends AbstractAsoMsgDecoder {

	public AsoDecoder(DeviceManager deviceManager,
			RegisterManager registerManager) {
		super(deviceManager, registerManager);
	}

	@Override
	protected AbstractDeCodeBody getBodyById(int msgId, ByteBuf in, int bodySize) {
		AbstractDeCodeBody body = null;
		switch (msgId) {
		case 1:
			body = new DeDeviceGeAck( in );
			break;
		case 0x0200:
            //标识和定位数据
			body = new DeAsoGpsInfo( in,in.readerIndex() + bodySize);
			break;
		case 0x0900:			
			body = new DeAsoPenetrateUp( in );
			break;
		default:
			// Unknown IDs get an empty-body object rather than null, so the caller's discardBuf
			// and getBody always have a body to work on.
			body = new DeNobodyMsg();
			break;
		}	
		
		return body;
	}

}
