package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.T808GpsInfo;
import com.zw.common.domain.t808.body.VehicleControlAck;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 车辆控制应答
 */
public class DeVehicleControlAck extends AbstractDeCodeBody {
	private VehicleControlAck ack;

	public DeVehicleControlAck(ByteBuf buffer,int readableBytes,String protocolType,byte[] originalStr,Boolean isF3Old){
		ack=new VehicleControlAck();
		// The 2-byte reply serial comes first, so the GPS block gets readableBytes-2. Example: 30
		// gives 28.
		ack.setMsgSNAck(CoderUtil.getShort(buffer));
		ack.setGpsInfo(((T808GpsInfo) new DeT808GpsInfo(buffer,readableBytes-2, protocolType,originalStr,isF3Old).getBody()));
	}

	@Override
	public T808MsgBody getBody() {
		return ack;
	}
}
