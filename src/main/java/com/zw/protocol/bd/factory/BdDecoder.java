/*
 * Turns each inbound Beidou text frame into a BdMessage whose head carries a numeric message ID,
 * the CRC flag and, for location, SOS and parameter answers, the user code as topic. decode copies
 * the incoming bytes into a reused buffer. onDecode then parses that buffer with a fresh
 * GpsBdDeviceUtil, derives the text ID from whichever split array was filled, and hands the fields
 * to the matching De* decoder. Frames with an unrecognised ID produce nothing downstream.
 */
package com.zw.protocol.bd.factory;

import com.zw.common.domain.bd.BdMessage;
import com.zw.common.domain.bd.BdMsgHead;
import com.zw.common.domain.bd.body.BdGpsInfo;
import com.zw.common.domain.bd.body.ParameterSetAck;
import com.zw.common.utils.ConverUtil;
import com.zw.protocol.bd.coder.decoder.DeBasicLocationInfo;
import com.zw.protocol.bd.coder.decoder.DeDeviceHeartBeatInfo;
import com.zw.protocol.bd.coder.decoder.DeParameterSetAck;
import com.zw.protocol.bd.coder.decoder.DeSosWarningMessageInfo;
import com.zw.protocol.bd.coder.decoder.DeStateReissueInfo;
import com.zw.protocol.bd.coder.decoder.DeT7LocationInfo;
import com.zw.protocol.bd.coder.util.GpsBdDeviceUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BdDecoder extends ByteToMessageDecoder {

    private static final Logger LOG = LoggerFactory.getLogger(BdDecoder.class);


    /**
     * One buffer per decoder instance. It is cleared before each frame so bytes from an earlier
     * read are never parsed again.
     */
    private ByteBuf buffer = Unpooled.buffer();

    @Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
    	
    	LOG.info("{}北斗设备发来原始消息:{}",ctx.channel().remoteAddress().toString(),ConverUtil.getHexBuf(in));
    	buffer.clear();
        // Copying everything from in advances its reader index to the end, so ByteToMessageDecoder
        // sees the input as consumed. Each read is therefore treated as exactly one complete
        // frame.
        buffer.writeBytes(in);
    	
    	Object obj = onDecode(buffer);
    	if(obj != null) {
    		out.add(obj);
    	}
    	
		
	}

    public BdMessage onDecode(ByteBuf in) {
        //分析具体的指令类型确定转换成的具体结构
        GpsBdDeviceUtil deviceUtil = new GpsBdDeviceUtil();

        // The null checks below rely on these being null unless parse filled them for a T5 or list
        // frame.
        deviceUtil.msgT5 = null;
        deviceUtil.msgList = null;
        deviceUtil.parse(in);

        // 获取消息的ID
        String msgId = "";
        // The ID comes from a different place for each frame type. T5 frames use the first ';'
        // field and list frames the second. An S6 answer is detected by the prefix of re. All
        // others use the second ',' field, so a body "X,T3,..." gives msgId "T3".
        if (deviceUtil.msgT5 != null) {
            msgId = deviceUtil.msgT5[0];
        } else if (deviceUtil.msgList != null) {
            msgId = deviceUtil.msgList[1];
        } else if (deviceUtil.re.startsWith("S6,")) {
            msgId = "S6";
        } else {
            msgId = deviceUtil.msgbd[1];
        }
        
        BdMessage msg = new BdMessage();
        BdMsgHead head = new BdMsgHead();
        // The CRC flag is stored even on mismatch, and the encoder reads it to send no reply for a
        // bad frame.
        head.setCrcFlag(deviceUtil.crcFlag);
        //构造具体的消息类型
        switch (msgId) {
            // Heartbeats get ID 0xB0 and no topic.
            case "T0":
                head.setMsgID(0xB0);
                DeDeviceHeartBeatInfo heartBeatInfo = new DeDeviceHeartBeatInfo(deviceUtil.msgbd, deviceUtil.crcFlag);
                msg.setMsgBody(heartBeatInfo.getBody());
                break;
            case "T5":
                head.setMsgID(0xB5);
                // The length argument is the body length plus 8; a 40-character body passes 48.
                msg.setMsgBody(new DeStateReissueInfo((deviceUtil.msgT5), deviceUtil.re.length() + 8, deviceUtil.crcFlag).getBody());
                break;
            case "T3":
                DeBasicLocationInfo locationInfo = new DeBasicLocationInfo(deviceUtil.msgbd, deviceUtil.crcFlag);
                BdGpsInfo gpsInfo = (BdGpsInfo) locationInfo.getBody();
                head.setMsgID(0xB3);
                head.setTopic(gpsInfo.getUserCode());
                msg.setMsgBody(gpsInfo);
                break;
            case "T7":
                head.setMsgID(0xB7);
                DeT7LocationInfo t7LocationInfo = new DeT7LocationInfo(deviceUtil.msgbd, deviceUtil.crcFlag);
                BdGpsInfo tGpsInfo = (BdGpsInfo) t7LocationInfo.getBody();
                head.setTopic(tGpsInfo.getUserCode());
                msg.setMsgBody(tGpsInfo);
                break;
            case "T4":
                head.setMsgID(0xB4);
                DeSosWarningMessageInfo sosWarningMessageInfo = new DeSosWarningMessageInfo(deviceUtil.msgbd, deviceUtil.crcFlag);
                BdGpsInfo sosInfo = (BdGpsInfo) sosWarningMessageInfo.getBody();
                head.setTopic(sosInfo.getUserCode());
                msg.setMsgBody(sosWarningMessageInfo.getBody());
                break;
            case "S6":
                // BdMsgHandler handles the S6 answer as 0xB0B.
                head.setMsgID(0xB0B);
                DeParameterSetAck parameterSetAck = new DeParameterSetAck(deviceUtil.msgbd, deviceUtil.crcFlag);
                ParameterSetAck setAck = (ParameterSetAck) parameterSetAck.getBody();
                head.setTopic(setAck.getUserCode());
                msg.setMsgBody(setAck);
                break;
            // Unknown IDs yield no message (a null msgID would fail the handler and the encoder).
            default:
                return null;
        }
        // The head is attached only on the known-ID paths, because the default branch has already
        // returned null.
        msg.setMsgHead(head);
        return msg;
    }

}
