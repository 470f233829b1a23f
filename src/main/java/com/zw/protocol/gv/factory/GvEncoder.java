/*
 * Turns outgoing JSON messages into bytes on the wire. A message with a desc key is sent as GBK
 * JSON behind a 4-byte length prefix. Any other message is routed by msgID to a protocol encoder,
 * and the result is written out and logged. It is also mirrored to a WebSocket when a watcher is
 * registered for the device in parm.uniqueID. An unknown msgID writes nothing.
 */
package com.zw.protocol.gv.factory;

import com.alibaba.fastjson.JSONObject;
import com.zw.handle.web.WebSocketManager;
import com.zw.protocol.gv.coder.encoder.BackendServerRegisterInformationEncode;
import com.zw.protocol.gv.coder.encoder.BearerSettingInformationEncode;
import com.zw.protocol.gv.coder.encoder.HeartbeatInformationsAckEncode;
import com.zw.protocol.service.gv.EncoderServer;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;
import io.netty.util.ReferenceCountUtil;

import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GvEncoder extends MessageToByteEncoder<Object> {
    private static final Logger LOG = LoggerFactory.getLogger(GvEncoder.class);

    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, ByteBuf out) throws Exception {
        JSONObject msgs = (JSONObject) msg;
        // This check comes first, so a desc message skips the msgID dispatch entirely.
        if (msgs.get("desc") != null) {
            byte[] bytes = getClientMsg(msgs);
            LOG.info("移位服务器发送消息：" + new String(bytes, Charset.forName("GBK")));
            out.writeBytes(bytes);
            return;
        }
        // This is null for any msgID other than 8193, 8194 or 8243, and then the output stays
        // empty.
        ByteBuf buf = doEncoder(msg);
        if (buf != null) {
            // The bytes are copied into an array so the text can still be logged and mirrored
            // after buf is released.
            byte[] bytes = new byte[buf.readableBytes()];
            buf.readBytes(bytes);
            printStr(bytes);
            out.writeBytes(bytes);// 把编码后的数据发送出去，供客户端解码。
            buf.release();
            String txt = new String(bytes, Charset.forName("GBK"));
            // This assumes the message has a parm object; without one, getJSONObject yields null
            // and this line throws.
            String deviceNumber = msgs.getJSONObject("parm").getString("uniqueID");
            if (WebSocketManager.checkDevice(deviceNumber, null, null)) {
                WebSocketManager.sendMsgToSocket("GV-Decode: ", txt, deviceNumber);
            }
            LOG.info("移位服务器发送消息：" + txt);
            ReferenceCountUtil.release(bytes);//释放资源
        }
    }

    private ByteBuf doEncoder(Object msg) {
        JSONObject obj = (JSONObject) msg;
        // The value is unboxed to int, so a message without msgID throws here.
        int msgID = obj.getInteger("msgID");
        EncoderServer ge;
        switch (msgID) {
            case 8193:// 承载设置消息编码
                ge = new BearerSettingInformationEncode();
                return ge.onEncode(obj);
            case 8194:// 后台服务器注册信息发送消息编码
                ge = new BackendServerRegisterInformationEncode();
                return ge.onEncode(obj);
            case 8243:// 心跳消息编码
                ge = new HeartbeatInformationsAckEncode();
                return ge.onEncode(obj);
            default:
                return null;
        }
    }

    //返回带长度头的消息
    private byte[] getClientMsg(JSONObject msg) {
        // Example: a 10-byte GBK JSON body yields 14 bytes, the big-endian int 10 (00 00 00 0A)
        // followed by the body. The initial capacity of 1024 grows for longer bodies.
        byte[] bytes = msg.toJSONString().getBytes(Charset.forName("GBK"));
        ByteBuf buf = Unpooled.buffer(1024);
        buf.writeInt(bytes.length);
        buf.writeBytes(bytes);
        byte[] result = new byte[buf.readableBytes()];
        buf.readBytes(result);
        return result;
    }

    private void printStr(byte[] bytes) {
        StringBuffer hexBuilder = new StringBuffer();
        String hex = null;
        // Each byte becomes two lowercase hex digits and a space, so 0x0A gives "0a ".
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i] & 0xff;
            hex = Integer.toHexString(value);
            if (hex.length() < 2) {
                hexBuilder.append(0).append(hex).append(" ");
            } else {
                hexBuilder.append(hex).append(" ");
            }
        }
    }
}
