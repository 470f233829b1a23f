/*
 * Decodes a stored-multimedia search reply: a 2-byte serial, a 2-byte count, then count items of
 * 35 bytes each. Each item is a 4-byte ID, the bytes type, wayID and eventCode in that order, and
 * a 28-byte location. Each item becomes a JSONObject with those keys plus gpsInfo, and the objects
 * are collected into the JSONArray set on the result.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.MultimediaSearchAck;
import com.zw.common.domain.t808.body.T808GpsInfo;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.util.ReferenceCountUtil;

/**
 * 存储多媒体数据检索应答
 */
public class DeMultimediaSearchAck extends AbstractDeCodeBody {
	private MultimediaSearchAck multimediaSearchAck;
	
	public DeMultimediaSearchAck(ByteBuf buffer,String protocolType,Boolean isF3Old){
		ByteBuf byteBuf=null;
		JSONObject searchData=null;
		byte[] originalStr=null;
		T808GpsInfo gpsInfo=null;
		try {
			multimediaSearchAck=new MultimediaSearchAck();
			multimediaSearchAck.setMsgSN(CoderUtil.getShort(buffer));
			multimediaSearchAck.setSum(CoderUtil.getShort(buffer));
			JSONArray searchDatas = new JSONArray();
			// A count of 0 leaves an empty array. Example: count 3 reads 4 + 3×35 = 109 bytes.
			for (int i = 0; i < multimediaSearchAck.getSum(); i++) {
				searchData=new JSONObject();
				searchData.put("ID", CoderUtil.getInt(buffer));
				searchData.put("type", CoderUtil.getByte(buffer));
				searchData.put("wayID", CoderUtil.getByte(buffer));
				searchData.put("eventCode", CoderUtil.getByte(buffer));
				
				// As in DeMultimediaData, each item's location is copied into a new 28-byte buffer
				// and decoded with end index 28.
				byteBuf = Unpooled.buffer(28);
				originalStr = new byte[28];
				buffer.readBytes(originalStr);
				byteBuf.writeBytes(originalStr);
				gpsInfo=(T808GpsInfo) new DeT808GpsInfo(byteBuf,28,protocolType,originalStr,isF3Old).getBody();
				searchData.put("gpsInfo", gpsInfo);
				// Released inside the loop, so the finally's refCnt check skips it for a completed
				// item. The finally catches only a copy left unreleased when DeT808GpsInfo throws.
				ReferenceCountUtil.release(byteBuf);
				searchDatas.add(searchData);
			}
			multimediaSearchAck.setSearchDatas(searchDatas);
		} finally {
			if(byteBuf != null && byteBuf.refCnt()>0) {
				ReferenceCountUtil.release(byteBuf);
			}
			
			if(originalStr != null) {
				ReferenceCountUtil.release(originalStr);
			}
			
			if(searchData != null) {
				ReferenceCountUtil.release(searchData);
			}
			
			if(gpsInfo != null) {
				ReferenceCountUtil.release(gpsInfo);
			}
		}
	}

	@Override
	public T808MsgBody getBody() {
		return multimediaSearchAck;
	}
}
