/*
 * Netty outbound encoder for ASO messages. A raw byte array is written unchanged. A T808Message
 * has its body converted by the subclass's convertBodyById, is stamped with the protocol version,
 * and is then framed by writeOutMsg through T808Encoder. writeOutMsg sends a header-only frame
 * when there is no body and a single frame for bodies under 1012 bytes. Larger bodies are split
 * into numbered packets of at most 1012 bytes. Each frame is logged as hex, mirrored to the
 * WebSocket view when the channel's device is watched, copied into the output buffer and then
 * released.
 */
package com.zw.protocol.aso.coder.factory;

import com.zw.common.domain.device.t808.T808Device;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.protocol.t808.encode.T808Encoder;
import com.zw.common.utils.ConverUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.web.WebSocketManager;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;
import io.netty.util.ReferenceCountUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractAsoMsgEncoder extends MessageToByteEncoder<Object> {
    /**
     * Copied into every non-null encoded body before framing.
     */
    protected String protocolVersion;
    protected DeviceManager deviceManager;

    public AbstractAsoMsgEncoder(String protocolVersion, DeviceManager deviceManager) {
        this.protocolVersion = protocolVersion;
        this.deviceManager = deviceManager;
    }

    private Logger log = LoggerFactory.getLogger(AbstractAsoMsgEncoder.class);


    @Override
    protected void encode(ChannelHandlerContext context, Object object, ByteBuf buf) {
        // Pre-built byte arrays bypass framing and logging entirely.
        if (object instanceof byte[]) {
            buf.writeBytes((byte[]) object);
            return;
        }
        // Any object other than a byte array is cast to T808Message, and other types throw
        // ClassCastException.
        T808Message message = (T808Message) object;
        int msgId = message.getMsgHead().getMsgID();
        T808EnCodeBody enCodeBody = convertBodyById(message.getMsgBody(), msgId);
        // A null body means the message has no body, and writeOutMsg sends only the header.
        if (enCodeBody != null) {
            enCodeBody.setProtocolVersion(protocolVersion);
        }
        writeOutMsg(enCodeBody, message.getMsgHead(), buf, context.channel());
    }

    private void writeOutMsg(T808EnCodeBody enCodeBody, T808MsgHead msgHead, ByteBuf buf, Channel channel) {
        // The device is looked up by channel and may be null. In that case there is no WebSocket
        // mirror, and packet sequence numbers come from the packet index.
        T808Device device = (T808Device) deviceManager.getDeviceByChannel(channel);
        int msgSn = 0;
        boolean socketFlag = device != null && WebSocketManager.checkDevice(device.getDeviceNumber(), device.getSimcardNumber(), device.getMonitorName());
        //没有消息体  直接发送
        if (enCodeBody == null) {
            //根据消息体得到对应的消息头
            ByteBuf msgBuf = T808Encoder.getMsgBuf(T808Encoder.getHeadBuf(msgHead), null);
            log.info("ASO-Encode: " + ConverUtil.getHexBuf(msgBuf));
            if (socketFlag)
                WebSocketManager.sendMsgToSocket("ASO-Encode: ", ConverUtil.getHexBuf(msgBuf), device.getDeviceNumber());
            buf.writeBytes(msgBuf);
            msgBuf.release();
            return;
        }
        ByteBuf body = enCodeBody.getBuf();
        try {
            //不需要分包
            if (body.readableBytes() < 1012) {
                msgHead.setBodySize(body.readableBytes());
                ByteBuf msgBuf = T808Encoder.getMsgBuf(T808Encoder.getHeadBuf(msgHead), body);
                log.info("ASO-Encode: " + ConverUtil.getHexBuf(msgBuf));
                if (socketFlag)
                    WebSocketManager.sendMsgToSocket("ASO-Encode: ", ConverUtil.getHexBuf(msgBuf), device.getDeviceNumber());
                buf.writeBytes(msgBuf);
                msgBuf.release();
                return;
            }
            // Ceiling division gives the packet count. A 2500-byte body gives 2 full packets plus
            // a remainder of 476, so 3 packets of 1012, 1012 and 476 bytes. A 2024-byte body gives
            // exactly 2.
            int sum = body.readableBytes() / 1012 + (body.readableBytes() % 1012 == 0 ? 0 : 1);//分包总数
            byte[] bytes = null;
            for (int i = 0; i < sum; i++) {
                // Every packet except the last takes exactly 1012 bytes, and the last takes
                // whatever remains readable.
                if (i != sum - 1)
                    bytes = new byte[1012];
                else
                    bytes = new byte[body.readableBytes()];
                //取得分包时消息体的内容
                body.readBytes(bytes);
                // Without a device, msgSn stays 0, so packets are numbered 0, 1, 2 and so on. With
                // a device, each packet takes whatever getMsgSn returns at that call.
                if (device == null) {//设备为空  按包序号设置流水号
                    msgHead.setMsgSN(msgSn + i);
                } else {
                    msgHead.setMsgSN(device.getMsgSn());
                }
                msgHead.setBodySize(bytes.length);//设置消息体长度
                // Package numbers are 1-based, while the loop index starts at 0.
                msgHead.setPackageNO(i + 1);//设置当前包
                msgHead.setPackageSum(sum);//设置总包数
                // Each slice is copied into a fresh heap buffer that is passed to getMsgBuf as the
                // body.
                ByteBuf enBody = Unpooled.buffer(bytes.length);
                enBody.writeBytes(bytes);
                ByteBuf msgBuf = T808Encoder.getMsgBuf(T808Encoder.getHeadBuf(msgHead), enBody);
                log.info("ASO-Encode: " + ConverUtil.getHexBuf(msgBuf));
                if (socketFlag)
                    WebSocketManager.sendMsgToSocket("ASO-Encode: ", ConverUtil.getHexBuf(msgBuf), device.getDeviceNumber());
                buf.writeBytes(msgBuf);
                msgBuf.release();
            }
            ReferenceCountUtil.release(bytes);
        } finally {
            // The finally block releases the body on every exit, including the early single-frame
            // return and exceptions. The refCnt check avoids releasing a buffer that has already
            // been freed.
            if (null != body && body.refCnt() > 0) {
                ReferenceCountUtil.release(body);
            }
        }
    }

    /**
     * 根据对应的消息ID返回相应的消息体对象
     */
    protected abstract T808EnCodeBody convertBodyById(Object msgBody, Integer msgId);

}
