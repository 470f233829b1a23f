/*
 * Parses one text frame from a Beidou gateway device into public fields that the caller reads
 * right after each call. parse checks a trailing four-character CRC16 in hex, strips the first and
 * last body characters, and splits the rest into msgT5, msgList or msgbd according to the leading
 * tag. parseSub splits on '$', and isString tests the last comma field. Every method copies the
 * readable bytes, decodes them as UTF-8 and then sets the reader index back to 0, so the same
 * buffer can be read again afterwards.
 */
package com.zw.protocol.bd.coder.util;

import com.zw.handle.web.WebSocketManager;

import io.netty.buffer.ByteBuf;

import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 北斗天地网关设备协议工具类
 */
public class GpsBdDeviceUtil {

	private static final Logger LOG = LoggerFactory.getLogger(GpsBdDeviceUtil.class);

	public String[] sp;
	public String spl;
	public String[] stb;
	public String re;
	public String[] msgT5;
	/**
	 * Starts as a 14-slot array of nulls, so reading msgbd[0] after a T5 or list frame yields null
	 * instead of failing.
	 */
	public String[] msgbd = new String[14];
	public String[] msgList;

	public String code;
	public String codeCrc;
	/**
	 * 0 when the received CRC text equals the computed one, 1 otherwise.
	 */
	public int crcFlag;

	/**
	 * 北斗一类消息解析
	 *
	 * @param in
	 */
	public void parse(ByteBuf in) {
		String content = null;
		byte[] data = new byte[in.readableBytes()];
		in.readBytes(data);
		try {
			content = new String(data, "utf-8");
			LOG.info("北斗:{}", content);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		//验证校验码
		code = content.substring(0, content.length() - 4);
		codeCrc = content.substring(content.length() - 4, content.length());
		int crcNow = CrcCheck.calcCrc16(code.getBytes());
		String crcNowStr = String.format("%04x", crcNow).toUpperCase();
		if (codeCrc.equals(crcNowStr)) {
			crcFlag = 0;
		} else {
			LOG.debug("北斗-校验码不一致:{};正确校验码:{}",content, crcNowStr);
			crcFlag = 1;
		}

		// Removes the CRC, then the first and last remaining characters. A frame xBODYy followed
		// by four CRC characters leaves re as BODY.
		re = content.substring(0, content.length() - 4);
		re = re.substring(1, re.length() - 1);
		// The tag is read from the raw content starting at index 1. T5 and list bodies are split
		// on ';', and all others on ',' with limit -1, which keeps trailing empty fields so column
		// positions stay fixed.
		if ("T5".equals(content.substring(1, 3))) {
			msgT5 = re.split(";");
		} else if ("list".equals(content.substring(1, 5))) {
			msgList = re.split(";");
		} else {
			msgbd = re.split(",", -1);
		}

		// For T5 and list frames msgbd keeps its initial array, so null is passed as the device
		// key here.
		if (WebSocketManager.checkDevice(msgbd[0], null, null)) {
			WebSocketManager.sendMsgToSocket("T808Decode: ", content, msgbd[0]);
		}

		in.readerIndex(0);
	}
	
	/**
	 * 这里对一类报文进行了分类，将子报文作为参数传入该方法进行分包解析
	 * @param in ByteBuf类型
	 */
	public void parseSub(ByteBuf in){
		String content = null;
		byte[] data = new byte[in.readableBytes()];
		in.readBytes(data);
		try {
			content = new String(data, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// spl is the text before the first '$'. Content with no '$' leaves spl equal to the whole
		// string.
		sp = content.split("\\$");

		  
		spl = sp[0];
		
		in.readerIndex(0);
		
	}
	
	public Boolean isString(ByteBuf in){
		String content = null;
		byte[] data = new byte[in.readableBytes()];
		in.readBytes(data);
		try {
			content = new String(data, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		stb = content.split(",");
		int i=stb.length;
		// The message counts as a string when the fifth character of its last comma field is '$'; a
		// shorter field does not.
		String cheak=stb[i-1].length()>4 ? stb[i-1].substring(4,5) : "";
		if("$".equals(cheak)){
			in.readerIndex(0);
			return true;
		}else{ 
			in.readerIndex(0);
			return false;
		}
	}
	

}
