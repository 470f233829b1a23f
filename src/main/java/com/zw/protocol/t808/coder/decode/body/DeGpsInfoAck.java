package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.GpsInfoAck;
import com.zw.common.domain.t808.body.T808GpsInfo;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 位置信息应答
 */
public class DeGpsInfoAck extends AbstractDeCodeBody {
	private GpsInfoAck gpsInfoAck;
	
	public DeGpsInfoAck(ByteBuf buffer,int endIndex,String protocolType,byte[] originalStr,Boolean isF3Old){
		gpsInfoAck=new GpsInfoAck();
		// endIndex is the absolute end of the body (reader index plus body size), the
		// same end the GPS block has after the 2-byte reply serial.
		gpsInfoAck.setMsgSNAck(CoderUtil.getShort(buffer));
		gpsInfoAck.setGpsInfo(((T808GpsInfo) new DeT808GpsInfo(buffer, endIndex, protocolType,originalStr,isF3Old).getBody()));
	}

	@Override
	public T808MsgBody getBody() {
		return gpsInfoAck;
	}
}
