/*
 * Decodes a terminal registration body. It reads province and city as 2-byte fields, then
 * fixed-width ASCII fields of 5, 20 and 7 bytes trimmed of padding, a plate colour byte, and GBK
 * plate text filling the rest of the body.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.Register;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 终端注册
 */
public class DeRegister extends AbstractDeCodeBody {
	private Register register;
	
	public DeRegister(ByteBuf buffer,int bodySize){
		register=new Register();
		register.setProvinceId(CoderUtil.getShort(buffer));
		register.setCityId(CoderUtil.getShort(buffer));
		register.setVenderName(CoderUtil.getASCIIString(buffer, 5).trim());
		register.setDeviceType(CoderUtil.getASCIIString(buffer, 20).trim());
		register.setDeviceImei(CoderUtil.getASCIIString(buffer, 7).trim());
		register.setPlateColor(CoderUtil.getByte(buffer));
		// Example: bodySize 45 leaves 8 bytes of GBK plate text.
		register.setPlateLicense(CoderUtil.getGBKString(buffer, bodySize-37).trim());//车牌号码
	}

	@Override
	public T808MsgBody getBody() {
		return register;
	}
}
