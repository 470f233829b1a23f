/*
 * Decodes one frame body into a KksMsg; KksTotalDecoder has already stripped the start tag, CRC
 * and end tag. It checks the length field, reads the one-byte message ID and rejects non-login
 * messages from channels the DeviceManager does not accept. It then picks a body decoder by ID and
 * takes the serial number from the last two bytes. The buffer is released before each return.
 */
package com.zw.protocol.kks.coder.factory;

import com.zw.common.domain.device.ProtocolDevice;
import com.zw.common.domain.kks.KksMsg;
import com.zw.handle.DeviceManager;
import com.zw.handle.web.WebSocketManager;
import com.zw.protocol.kks.coder.decode.DeGps;
import com.zw.protocol.kks.coder.decode.DeHeart;
import com.zw.protocol.kks.coder.decode.DeLbsMsg;
import com.zw.protocol.kks.coder.decode.DeLogin;
import com.zw.protocol.kks.coder.decode.DeMultipleEnclosureAlarm;
import com.zw.protocol.kks.coder.decode.DeSingleEnclosureAlarm;
import com.zw.protocol.kks.coder.decode.DeSingleEnclosureLbsAlarm;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.text.ParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KksDecoder extends KksTotalDecoder{
	
	private Logger log=LoggerFactory.getLogger(KksDecoder.class);
	
	private DeviceManager deviceManager;
	
	private Integer protocolType;
	
	public KksDecoder(DeviceManager deviceManager,Integer protocolType,boolean checkValidity) {
		super(checkValidity);
		this.deviceManager=deviceManager;
		this.protocolType=protocolType;
    }
	
	@Override
	protected Object decode(ByteBuf in, ChannelHandlerContext ctx, Integer lenType,String txt) throws ParseException {
		// The label used in logs and WebSocket text depends only on whether protocolType is 6.
		String msgType="6".equals(String.valueOf(protocolType))?"康凯斯-有线":"康凯斯-EV25";
		log.info("[{}-{}] Decode:{} ",msgType,ctx.channel().remoteAddress(),txt);
		if (!validation(in, lenType)) {
			log.debug("{}-[{}]消息长度不匹配，此条消息将被舍弃",msgType,ctx.channel().remoteAddress().toString());
			in.release();
			return null;
		}
		KksMsg msg=new KksMsg();
		Integer msgId=in.readByte()&0xff;//消息ID
		ProtocolDevice device=(ProtocolDevice) deviceManager.getDeviceByChannel(ctx.channel());
		// Only message 0x01 (login) is accepted from a channel that checkChanel rejects; anything
		// else closes the connection.
		if (msgId!=1&&!(deviceManager.checkChanel(ctx.channel()))) {
			log.debug("{}-非法连接的非法消息，不予处理，并断开连接",msgType);
			ctx.channel().close();
			in.release();
			return null;
		}
		if (device!=null&&WebSocketManager.checkDevice(device.getDeviceNumber(), null, null)) {
			WebSocketManager.sendMsgToSocket(msgType+"-Decode:{}", txt, device.getDeviceNumber());
		}
		msg.setProtocolType(protocolType);
		msg.setMsgId(msgId);
		Object result=null;
		switch (msgId) {
		case 0x01:
			result=new DeLogin().decode(in);
			break;
		case 0x12:
		case 0x22:
			result=new DeGps().decode(in);
			break;
		case 0x13:
			result=new DeHeart().decode(in);
			break;
		case 0x19:
			result=new DeSingleEnclosureLbsAlarm().decode(in);
			break;
		case 0x26:
			result=new DeSingleEnclosureAlarm().decode(in);
			break;
		case 0x27:
			result=new DeMultipleEnclosureAlarm().decode(in);
			break;
		case 0x28:
			// LBS decoding needs the registered device's agreement. Without a device, and for any
			// unknown ID, the body stays null but the message is still returned.
			if(deviceManager.getDeviceByChannel(ctx.channel())!=null){
				result=new DeLbsMsg().decode(in,device.getAgreement());
			}else{
				log.debug("[{}]此设备未经平台注册，无法得知LBS信息",ctx.channel().remoteAddress());
			}
			break;
		default:
			break;
		}
		msg.setBody(result);
		// This is an absolute read of the last two bytes, which hold the serial number now that
		// the CRC is gone; for example, a body ending 00 2A gives 42.
		msg.setMsgSn(in.getShort(in.writerIndex()-2)&0xFFFF);
		in.release();
		return msg;
	}
	
	/**
	 * 消息长度校验
	 * @param in
	 * @param lenType
	 * @return
	 */
	private boolean validation(ByteBuf in,Integer lenType){
		// The length field counts the message ID through the serial plus the two CRC bytes removed
		// earlier, hence the +2. Example: body 05 13 00 01 reads 05, leaves 3 bytes, and 3+2=5
		// passes. Reading moves the reader index past the field, and decode relies on that to read
		// the ID next.
		int len=0;
    	if (lenType==1) {
    		len=in.readByte()&0xFF;
          }else{
  			len=in.readShort()&0xFFFF;
          }
    	return len==in.readableBytes()+2;
	}
	
}
