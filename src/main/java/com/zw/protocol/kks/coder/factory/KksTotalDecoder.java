/*
 * Splits the byte stream into frames for a subclass. Incoming bytes build up in a private buffer.
 * Each pass finds a 78 78 or 79 79 start tag and the next 0D 0A, copies that span and checks its
 * CRC, then passes the inner bytes and the length-field size to the abstract decode. Consumed
 * bytes are dropped by copying the rest into a fresh buffer. A missing tag keeps the unread
 * remainder and waits for more input.
 */
package com.zw.protocol.kks.coder.factory;

import com.zw.common.utils.ConverUtil;
import com.zw.common.utils.CrcUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.text.ParseException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class KksTotalDecoder extends ByteToMessageDecoder {
	
	private static final int MSG_BODY_MIN_LEN=10;

	protected boolean checkValidity;
	
	public KksTotalDecoder(boolean checkValidity) {
		super();
		this.checkValidity = checkValidity;
	}

    private ByteBuf buffer=Unpooled.buffer();
    
    private int headTagIndex=0;
    
    private int tailTagIndex=0;
    
    private Logger log=LoggerFactory.getLogger(KksTotalDecoder.class);
    
    /**
     * findHeadTag sets this: 1 for a one-byte length field (78 78), 2 for a two-byte one (79 79).
     */
    private Integer lenType;
	     
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        buffer.writeBytes(in);
        log.debug("KKSTotalDecoder:{}",ConverUtil.getHexBuf(buffer));
        // Ten bytes is the smallest frame, for example 78 78 05 13 00 01 crc crc 0D 0A.
        while (buffer.readableBytes()>=MSG_BODY_MIN_LEN) {
			headTagIndex=findHeadTag(buffer);
			// The tail search starts where findHeadTag left the reader, just past the start tag.
			// The reader is then moved back to the tag itself so the copy includes it.
			tailTagIndex=findTailTag(buffer);
			if (headTagIndex==-1) {
				log.debug("[{}]KKS 查找不到开始标识符，此条消息作废",ctx.channel().remoteAddress());
				ByteBuf buff=buffer.slice().copy();
		        buffer.release();
		        buffer=buff;
				return ;
			}
			buffer.readerIndex(headTagIndex);

			if (tailTagIndex==-1) {
				log.debug("[{}]KKS 查找不到结束标识符，此条消息作废",ctx.channel().remoteAddress());
				ByteBuf buff=buffer.slice().copy();
		        buffer.release();
		        buffer=buff;
				return ;
			}
			
			byte[] bytes = new byte[tailTagIndex-headTagIndex];
			buffer.readBytes(bytes);
			// A frame that fails the CRC is still consumed and simply dropped.
			ByteBuf deCodeBuf = checkValidity(bytes);
			Object obj=null;
			if (deCodeBuf != null) {
				obj= decode(deCodeBuf, ctx, lenType,ConverUtil.getHexBytes(bytes));
			}
			if (obj!=null) {
				out.add(obj);
			}
			ByteBuf buff=buffer.slice().copy();
	        buffer.release();
	        buffer=buff;
		}
    }

    /**
     * 校验CRC，通过后返回去掉标识符和校验码的消息内容
     * @param bytes
     * @return
     */
	private ByteBuf checkValidity(byte[] bytes) {
		int len = bytes.length;
		if (len < MSG_BODY_MIN_LEN) {
			return null;
		}
		// The start tag, CRC and 0D 0A are cut off. For a 10-byte frame, checkBytes holds bytes 2
		// to 5 and the CRC is read big-endian from bytes 6 and 7.
		byte[] checkBytes = new byte[len - 6];
		System.arraycopy(bytes, 2, checkBytes, 0, checkBytes.length);
		int check = ((bytes[len - 4] & 0xFF) << 8) | (bytes[len - 3] & 0xFF);
		// When checkValidity is false, the CRC is read but never compared.
		if (checkValidity && CrcUtil.getCrc16(checkBytes) != check) {
			return null;
		}
		ByteBuf buf = Unpooled.buffer(checkBytes.length);
		buf.writeBytes(checkBytes);
		return buf;
	}
    
	protected abstract Object decode(ByteBuf in, ChannelHandlerContext ctx, Integer lenType, String txt) throws ParseException;
    /**
	 *找出开始标识符
	 * @param in
	 * @return
	 */
	private int findHeadTag(ByteBuf in){
		while (in.readableBytes()>2) {
			if (in.readByte()==0x78) {
				if (in.readByte()==0x78) {
					lenType = 1;
					return in.readerIndex()-2;
				}else{
					in.readerIndex(in.readerIndex()-2);
				}
			}else{
				in.readerIndex(in.readerIndex()-1);
			}
			
			if (in.readByte()==0x79) {
				if (in.readByte()==0x79) {
					lenType = 2;
					return in.readerIndex()-2;
				}
			}
		}
		return -1;
	}
	
	/**
	 * 找出结束标识符
	 * @param in
	 * @return
	 */
	private int findTailTag(ByteBuf in){
		// The returned index is just past 0A, so the tail minus the head is the whole frame
		// length.
		while (in.readableBytes()>1) {
			if(in.readByte()==0x0D){
				if (in.readByte()==0x0A) {
					return in.readerIndex();
				}
				in.readerIndex(in.readerIndex()-1);
			}
		}
		return -1;
	}
}
