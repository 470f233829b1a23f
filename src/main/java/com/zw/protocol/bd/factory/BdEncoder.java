/*
 * Writes reply frames to the device for decoded Beidou messages. encode maps the head's message ID
 * to one En* encoder, copies the resulting buffer into Netty's output, logs it as spaced uppercase
 * hex, and releases the buffer. IDs 0xB0, 0xB3, 0xB4 and 0xB7 get acknowledgements built with a
 * null body, while 0xB5 and 0xB6 first convert the body to the target type. A message flagged with
 * a CRC error writes nothing, and so does any other ID, including 0xB0B from S6 answers.
 */
package com.zw.protocol.bd.factory;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.bd.BdMessage;
import com.zw.common.domain.bd.body.ParameterSet;
import com.zw.common.domain.bd.body.ReissueInfo;
import com.zw.protocol.bd.coder.encoder.EnBasicLocationInfoAck;
import com.zw.protocol.bd.coder.encoder.EnDeviceHeartBeatInfoAck;
import com.zw.protocol.bd.coder.encoder.EnLocationInfoAck;
import com.zw.protocol.bd.coder.encoder.EnParameterSet;
import com.zw.protocol.bd.coder.encoder.EnSosWarningMessageInfoAck;
import com.zw.protocol.bd.coder.encoder.EnStateReissueInfoAck;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;
import io.netty.util.ReferenceCountUtil;

import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BdEncoder extends MessageToByteEncoder<Object> {

    private static final Logger LOG = LoggerFactory.getLogger(BdEncoder.class);


    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, ByteBuf out) throws Exception {
        // The encoder is declared for Object but casts to BdMessage, so any other outbound type
        // throws here and that write fails.
        BdMessage bdMessage = (BdMessage) msg;
        ByteBuf buf = doEncoder(bdMessage);
        if (buf != null) {
            byte[] bytes = new byte[buf.readableBytes()];
            buf.readBytes(bytes);
            printStr(bytes);
            out.writeBytes(bytes);
			// Once its bytes have been copied into out, the intermediate buffer is no longer
			// needed and is released.
			buf.release();
			ReferenceCountUtil.release(bytes);
        }
    }

    private ByteBuf doEncoder(BdMessage bdMessage) {
        int msgId = bdMessage.getMsgHead().getMsgID();

        // A null flag counts as valid. Only a non-zero flag, which the decoder sets on CRC
        // mismatch, suppresses the reply.
        if (bdMessage.getMsgHead().getCrcFlag() != null && bdMessage.getMsgHead().getCrcFlag() != 0) {
            //校验出错
            return null;
        }

        switch (msgId) {
            case 0xB0:
                EnDeviceHeartBeatInfoAck deviceHeartBeatInfoAck = new EnDeviceHeartBeatInfoAck();
                return deviceHeartBeatInfoAck.onEncode(null);
            case 0xB5:
                EnStateReissueInfoAck stateReissueInfoAck = new EnStateReissueInfoAck();
                // The body is round-tripped through JSON so that whatever object the decoder
                // stored becomes a ReissueInfo, with fields matched by name.
                return stateReissueInfoAck.onEncode(JSON.parseObject(JSON.toJSONString(bdMessage.getMsgBody()), ReissueInfo.class));
            case 0xB3:
                EnBasicLocationInfoAck basicLocationInfoAck = new EnBasicLocationInfoAck();
                return basicLocationInfoAck.onEncode(null);
            case 0xB7:
                EnLocationInfoAck t7LocationInfoAck = new EnLocationInfoAck();
                return t7LocationInfoAck.onEncode(null);
            case 0xB6:
                EnParameterSet parameterSet = new EnParameterSet();
                return parameterSet.onEncode(JSON.parseObject(JSON.toJSONString(bdMessage.getMsgBody()), ParameterSet.class));
            case 0xB4:
                EnSosWarningMessageInfoAck sosWarningMessageInfoAck = new EnSosWarningMessageInfoAck();
                return sosWarningMessageInfoAck.onEncode(null);
            default:
                return null;
        }
    }

    private byte[] getClientMsg(BdMessage msg) {
        // Frames the body as a 4-byte big-endian length followed by the GBK-encoded JSON. A
        // 10-byte JSON yields 14 bytes starting 00 00 00 0A.
        byte[] bytes = JSON.toJSONString(msg.getMsgBody()).getBytes(Charset.forName("GBK"));
        ByteBuf buf = Unpooled.buffer(1024);
        buf.writeInt(bytes.length);
        buf.writeBytes(bytes);
        byte[] result = new byte[buf.readableBytes()];
        buf.readBytes(result);
        return result;
    }

    private void printStr(byte[] bytes) {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking to 0..255 makes negative bytes print as two hex digits, and single digits
            // are padded with 0. Byte -1 becomes "ff" and 10 becomes "0a", which are logged as "FF
            // 0A ".
            int m = bytes[i] & 0xff;
            String sub = Integer.toHexString(m);
            if (sub.length() < 2) {
                str.append(0).append(sub).append(" ");
            } else {
                str.append(sub).append(" ");
            }
        }
        LOG.info("Encode: " + str.toString().toUpperCase());
    }
}
