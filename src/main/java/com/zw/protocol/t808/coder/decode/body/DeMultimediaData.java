/*
 * Decodes a multimedia upload body: a 4-byte ID, four 1-byte fields, a fixed 28-byte location
 * block, then the media bytes up to the last two bytes of the buffer. The location block is copied
 * into its own 28-byte heap buffer and decoded there by DeT808GpsInfo. The finally block releases
 * that copy even when decoding throws.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.MultimediaData;
import com.zw.common.domain.t808.body.T808GpsInfo;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.util.ReferenceCountUtil;

/**
 * 多媒体数据上传
 */
public class DeMultimediaData extends AbstractDeCodeBody {
	private  MultimediaData multimediaData; 
	
	public DeMultimediaData(ByteBuf buffer,String protocolType,Boolean isF3Old){
		ByteBuf byteBuf=null;
		byte[] data=null;
		byte[] originalStr=null;
		try {
			multimediaData = new MultimediaData();
			multimediaData.setID(CoderUtil.getInt(buffer));
			multimediaData.setType(CoderUtil.getByte(buffer));
			multimediaData.setFormatCode(CoderUtil.getByte(buffer));
			multimediaData.setEventCode(CoderUtil.getByte(buffer));
			multimediaData.setWayID(CoderUtil.getByte(buffer));
			
			// The 28-byte location block starts right after the 8 header bytes (4+1+1+1+1).
			byteBuf = Unpooled.buffer(28);
			originalStr = new byte[28];
			buffer.readBytes(originalStr);
			byteBuf.writeBytes(originalStr);
			// The end index 28 counts from 0 in the new buffer, not from the position in the
			// frame.
			multimediaData.setGpsInfo(((T808GpsInfo) new DeT808GpsInfo(byteBuf,28, protocolType,originalStr,isF3Old).getBody()));
			
			
			// The data runs to the 2 trailing bytes (checksum and 0x7E, or 0xFF7E after joining),
			// whether the body is a joined buffer or sits in the frame after the head.
			int dataLength = buffer.readableBytes()-2;
			// Example: 1030 readable bytes after the location give 1028 data bytes, then the skip
			// takes the last 2. Fewer than 2 readable bytes make dataLength negative, and this
			// throws.
			if (dataLength < 0 || dataLength > buffer.readableBytes()) {
				throw new IndexOutOfBoundsException("multimedia data length " + dataLength + " exceeds readable bytes " + buffer.readableBytes());
			}
			data = new byte[dataLength];
			buffer.readBytes(data);
			CoderUtil.getShort(buffer); //跳过末尾两个字节
			multimediaData.setData(data);
		} finally {
			// The refCnt check keeps a buffer that is already released from being released again.
			if(byteBuf != null && byteBuf.refCnt()>0) {
				ReferenceCountUtil.release(byteBuf);
			}
			
			if(originalStr != null) {
				ReferenceCountUtil.release(originalStr);
			}
			
			if(data != null) {
				ReferenceCountUtil.release(data);
			}
		}
	}

	@Override
	public T808MsgBody getBody() {
		return multimediaData;
	}
}
