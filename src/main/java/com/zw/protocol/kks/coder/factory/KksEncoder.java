/*
 * Serialises a KksMsg into a frame holding only its ID and serial number. The frame is the start
 * tag, length, ID, serial, a CRC-16 over the length through the serial, and 0D 0A. It is logged,
 * mirrored to a WebSocket when its device is watched, and written out. Other object types produce
 * no output.
 */
package com.zw.protocol.kks.coder.factory;

import com.zw.common.domain.device.ProtocolDevice;
import com.zw.common.domain.kks.KksMsg;
import com.zw.common.utils.ConverUtil;
import com.zw.common.utils.CrcUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.web.WebSocketManager;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KksEncoder extends MessageToByteEncoder<Object>{
    
	private Logger log=LoggerFactory.getLogger(KksEncoder.class);
	
	private DeviceManager deviceManager;
	
	public KksEncoder(DeviceManager deviceManager) {
        this.deviceManager = deviceManager;
	}
	
	@Override
	protected void encode(ChannelHandlerContext context, Object object, ByteBuf buf) throws Exception {
		if(object instanceof KksMsg){
			KksMsg msg=(KksMsg)object;
			ByteBuf interim = Unpooled.buffer(10);
			String msgType = "6".equals(String.valueOf(msg.getProtocolType()))?"康凯斯-有线":"康凯斯-EV25";
			// lenType is fixed at 1 and bytes at null, so every frame is the ten bytes 78 78 05 id
			// sn sn crc crc 0D 0A.
			int lenType = 1;
			byte[] bytes = null;
			if(lenType==1){
				interim.writeShort(0x7878);
			}else{
				interim.writeShort(0x7979);
			}
			
			if (bytes==null) {
				if(lenType==1){
					// The 5 counts the ID byte, the two serial bytes and the two CRC bytes.
					interim.writeByte(0x05);
				}else{
					interim.writeShort(0x05);
				}
				interim.writeByte(msg.getMsgId());
				interim.writeShort(msg.getMsgSn());
			}else{
				if (lenType==1) {
					interim.writeByte(bytes.length+5);
				}else{
					interim.writeShort(bytes.length+5);
				}
				interim.writeByte(msg.getMsgId());
				interim.writeBytes(bytes);
				interim.writeShort(msg.getMsgSn());
			}
			// This skips the start tag so the CRC covers only the length byte through the serial
			// number.
			interim.readShort();
            byte[] checkBytes = new byte[interim.readableBytes()];
            interim.readBytes(checkBytes);
            interim.writeShort(CrcUtil.getCrc16(checkBytes));
            interim.writeByte(0x0D);
            interim.writeByte(0x0A);
            // The reader is rewound to 0 so the copied frame includes the start tag again.
            interim.readerIndex(0);
            byte[] out = new byte[interim.readableBytes()];
            interim.readBytes(out);
            String txt = ConverUtil.getHexBytes(out);
            ProtocolDevice device=(ProtocolDevice) deviceManager.getDeviceByChannel(context.channel());
            if (device!=null&&WebSocketManager.checkDevice(device.getDeviceNumber(), null, null)) {
	            WebSocketManager.sendMsgToSocket(msgType+"-Encode: ",txt, device.getDeviceNumber());
	        }
            log.info("[{}-{}]Encode:{}",msgType,context.channel().remoteAddress().toString(),txt);
            buf.writeBytes(out);
            interim.release();
		}
	}

}
