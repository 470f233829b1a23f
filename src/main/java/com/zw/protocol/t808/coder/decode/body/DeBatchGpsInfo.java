/*
 * Decodes a batch location body: a 2-byte count and a 1-byte type, then that many entries, each
 * led by a 2-byte length. Each entry is copied into its own buffer, decoded by DeT808GpsInfo and
 * freed, and the decoded T808GpsInfo objects are kept in arrival order in the BatchGpsInfo
 * returned by getBody.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.BatchGpsInfo;
import com.zw.common.domain.t808.body.T808GpsInfo;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;
import io.netty.util.ReferenceCountUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量GPS定位信息
 */
public class DeBatchGpsInfo extends AbstractDeCodeBody {
	private BatchGpsInfo info;
	
	public DeBatchGpsInfo(ByteBuf buffer,String protocolType,byte[] originalStr,Boolean isF3Old){
		info=new BatchGpsInfo();
		info.setSum(CoderUtil.getShort(buffer));
		info.setType(CoderUtil.getByte(buffer));
		// Count and type must be read first, because setGpsInfos loops info.getSum() times from
		// the current reader index.
		setGpsInfos(buffer, protocolType,originalStr,isF3Old);
	}
	
	/**
	 * 设置批量GPS定位信息数据
	 */
	private void setGpsInfos(ByteBuf buffer, String protocolType,byte[] originalStr,Boolean isF3Old){
		int len=0;
		DeT808GpsInfo gpsInfo=null;
		byte[] bytes=null;
		ByteBuf byteBuf=null;
		List<T808GpsInfo> gpsInfos=new ArrayList<T808GpsInfo>();
		// Example: count 2 with entry lengths 28 and 36 consumes 2+28+2+36 = 68 bytes after the
		// 3-byte header.
		for (int i = 0; i < info.getSum(); i++) {
			len=CoderUtil.getShort(buffer);
			// A length beyond what remains throws before anything is allocated; for example,
			// length 40 with 30 readable bytes.
			if (len < 0 || len > buffer.readableBytes()) {
				throw new IndexOutOfBoundsException("GPS entry length " + len + " exceeds readable bytes " + buffer.readableBytes());
			}
			bytes=new byte[len];
			buffer.readBytes(bytes);
			// The capacity is len+2, exactly enough for the entry and the two bytes written next.
			byteBuf=buffer.alloc().buffer(bytes.length+2);
			byteBuf.writeBytes(bytes);
			// Writes the bytes 0x00 and 0x7E after the entry copy.
			byteBuf.writeShort(126);
			// len is passed as the end index, which is where the entry ends inside the new buffer.
			gpsInfo=new DeT808GpsInfo(byteBuf, len, protocolType,bytes,isF3Old);
			gpsInfos.add(((T808GpsInfo) gpsInfo.getBody()));
			// The copy is only needed while DeT808GpsInfo decodes it, so it is released on each
			// pass.
			ReferenceCountUtil.release(byteBuf);
			bytes=null;
		}
		info.setGpsInfos(gpsInfos);
	}

	@Override
	public T808MsgBody getBody() {
		return info;
	}
}
