/*
 * Chooses the body encoder for an outgoing message by its ID: 32769 for the platform general
 * reply, 33027 for parameter setting 13, and 33282 for temporary position tracking. Any other ID
 * gets null, and F3MsgEncoder then writes a frame with only the header.
 */
package com.zw.protocol.f3standby.coder.factory;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.t808.body.InterimTrace;
import com.zw.common.domain.t808.body.PlantGeAck;
import com.zw.common.domain.t808.f3.SetParam13;
import com.zw.handle.DeviceManager;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.body.EnInterimTrace;
import com.zw.protocol.t808.coder.encode.body.EnPlantGeAck;
import com.zw.protocol.t808.coder.encode.body.F3.EnSetParam13;

/***
 * 冀F3超长待机定制-消息编码
 */
public class F3Encoder extends F3MsgEncoder {

	public F3Encoder(String protocolVersion, DeviceManager deviceManager) {
		super(protocolVersion, deviceManager);
	}

	@Override
	protected T808EnCodeBody convertBodyById(Object body, Integer msgId) {
		switch (msgId) {
			// 平台通用应答
			case 32769:
				// Writing the body to JSON and parsing it back turns it, whatever its runtime
				// type, into the domain class this encoder takes.
				return new EnPlantGeAck(JSON.parseObject(JSON.toJSONString(body), PlantGeAck.class));
			// 设置参数13(平台设置的一些指令)
			case 33027:
				return new EnSetParam13(JSON.parseObject(JSON.toJSONString(body), SetParam13.class), "10");
			//临时位置跟踪
			case 33282:
				return new EnInterimTrace(JSON.parseObject(JSON.toJSONString(body), InterimTrace.class));
		}
		return null;
	}


}
