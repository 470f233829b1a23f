/*
 * Writes outgoing T808 messages to the channel. Byte arrays pass through as they are, and
 * pass-through video (0x0C01) writes its stored bytes. Every other message body goes through the
 * subclass's convertBodyById, and writeOutMsg then builds head and body with T808Encoder,
 * splitting bodies of 1012 bytes or more into numbered fragments. The device bound to the channel,
 * when there is one, supplies the device type and decides whether the frames are mirrored to
 * WebSocketManager.
 */
package com.zw.protocol.t808.coder.factory;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.device.t808.T808Device;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.domain.t808.body.RmVideoMsg;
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

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  808协议基类
 */
public abstract class T808MsgEncoder extends MessageToByteEncoder<Object> {

    private static final Logger log = LoggerFactory.getLogger(T808MsgEncoder.class);

    protected String protocolVersion;

    protected DeviceManager deviceManager;

    public T808MsgEncoder(String protocolVersion,DeviceManager deviceManager) {
        this.protocolVersion = protocolVersion;
        this.deviceManager=deviceManager;
    }

    @Override
    protected void encode(ChannelHandlerContext context, Object object, ByteBuf buf) throws Exception {

        if (object instanceof byte[]) {
            buf.writeBytes((byte[]) object);
            return;
        }

        T808Message message = (T808Message) object;
        int msgId = message.getMsgHead().getMsgID();
        String deviceType = message.getMsgHead().getDeviceType();
        // The bound device's type overrides the one in the head and is written back into the head,
        // so body conversion and head encoding use the same type.
        T808Device device = (T808Device) deviceManager.getDeviceByChannel(context.channel());
        if (device != null) {
            deviceType = device.getDeviceType();
            message.getMsgHead().setDeviceType(deviceType);
        }


        // These bytes are written with no head and no encoding.
        if (msgId == 0x0C01) {//透传视频数据
            byte[] bytes = ((RmVideoMsg) message.getMsgBody()).getMsg();
            buf.writeBytes(bytes);
            ReferenceCountUtil.release(bytes);
            return;
        }

        // A null result means the message is sent as a head-only frame.
        T808EnCodeBody enCodeBody = convertBodyById(message.getMsgBody(), msgId, deviceType);
        if (Objects.nonNull(enCodeBody)) {
            enCodeBody.setProtocolVersion(protocolVersion);
        }
        // An exception here is logged and the message dropped; anything already written to buf
        // stays.
        try {
            writeOutMsg(enCodeBody, message, buf, context.channel(), device);
        } catch (Exception ex) {
            log.error("[{}]T808Encode异常:{}|{}", context.channel().remoteAddress().toString(), JSON.toJSONString(message), ex.getMessage(), ex);
        }
    }

    /**
     * 描述：将消息头head与消息体body，封装为一个完整的消息
     *
     * @param enCodeBody
     * @param message
     * @param buf
     * @param channel
     */
    private void writeOutMsg(T808EnCodeBody enCodeBody, T808Message message, ByteBuf buf, Channel channel, T808Device device) {

        // Mirroring to WebSocketManager can only be switched on when a device is bound.
        boolean webSocketFlag = false;
        T808MsgHead msgHead = message.getMsgHead();
        if (Objects.nonNull(device)) {
            msgHead.setDeviceType(device.getDeviceType());
            webSocketFlag = WebSocketManager.checkDevice(device.getDeviceNumber(), device.getSimcardNumber(), device.getMonitorName());
        }
        String logStr = null;
        if (Objects.isNull(enCodeBody)) {
            ByteBuf msgBuf = T808Encoder.getMsgBuf(T808Encoder.getHeadBuf(msgHead), null);
            logStr = ConverUtil.getHexBuf(msgBuf);
            buf.writeBytes(msgBuf);
            log.info("[{}]T808Encode:{} ", channel.remoteAddress().toString(), logStr);
            if (webSocketFlag) {
                WebSocketManager.sendMsgToSocket("T808Encode: ", logStr, device.getDeviceNumber());
            }
            ReferenceCountUtil.release(msgBuf);
            return;
        }
        ByteBuf body = null;
        byte[] bytes = null;
        try {
            body = enCodeBody.getBuf();
            // When the body object yields no buffer, nothing is written, not even the head.
            if (Objects.isNull(body)) {
                return;
            }
            // A body of 1011 bytes goes out as one frame; one of exactly 1012 takes the split path
            // with a total of 1.
            if (body.readableBytes() < 1012) {//消息体小于分包大小
                msgHead.setBodySize(body.readableBytes());
                ByteBuf msgBuf = T808Encoder.getMsgBuf(T808Encoder.getHeadBuf(msgHead), body);
                logStr = ConverUtil.getHexBuf(msgBuf);
                buf.writeBytes(msgBuf);
                msgBuf.release();
                log.info("[{}]T808Encode:{} ", channel.remoteAddress().toString(), logStr);
                if (webSocketFlag) {
                    WebSocketManager.sendMsgToSocket("T808Encode: ", logStr, device.getDeviceNumber());
                }

            } else {//消息体大于分包大小
                // Fragment count rounds up: 2500 bytes gives 2 plus 1 for the remainder, so 3
                // fragments of 1012, 1012 and 476 bytes, while 2024 bytes gives exactly 2.
                int sum = body.readableBytes() / 1012 + (body.readableBytes() % 1012 == 0 ? 0 : 1);
                // The serial number falls back to the device counter when the head has none, or
                // to 0, as an unsplit head has, when no device is bound.
                int msgSn = (msgHead.getMsgSN()==null) ? (device == null ? 0 : device.getMsgSn()) : msgHead.getMsgSN();
                // Each pass reads the next slice from body, so the last array is sized to whatever
                // remains.
                for (int i = 0; i < sum; i++) {
                    if (i != (sum - 1)) {
                        bytes = new byte[1012];
                    } else {
                        bytes = new byte[body.readableBytes()];
                    }
                    body.readBytes(bytes);
                    // With a bound device and a serial of 0 or less, each fragment takes the
                    // device's serial; otherwise serials run on from msgSn, so 20 over three
                    // fragments gives 20, 21 and 22.
                    if (device!=null && msgSn<=0){
                        msgHead.setMsgSN(device.getMsgSn());
                    }else {
                        msgHead.setMsgSN(msgSn+i);
                    }
                    msgHead.setBodySize(bytes.length);
                    // Fragment numbers start at 1 and the same head object is rewritten for each
                    // fragment.
                    msgHead.setPackageNO(i + 1);
                    msgHead.setPackageSum(sum);
                    ByteBuf enBody = Unpooled.buffer(bytes.length);
                    enBody.writeBytes(bytes);
                    ByteBuf msgBuf = T808Encoder.getMsgBuf(T808Encoder.getHeadBuf(msgHead), enBody);
                    logStr = ConverUtil.getHexBuf(msgBuf);
                    buf.writeBytes(msgBuf);
                    log.info("[{}]T808Encode:{} ", channel.remoteAddress().toString(), logStr);
                    if (webSocketFlag) {
                        WebSocketManager.sendMsgToSocket("T808Encode: ", logStr, device.getDeviceNumber());
                    }
                    ReferenceCountUtil.release(msgBuf);
                }
            }
        } catch (Exception ex) {
            log.error("[{}]T808Encode异常:{}|{}", channel.remoteAddress().toString(), JSON.toJSONString(message), ex.getMessage(), ex);
        } finally {
            // body is released here after all fragments are written, on success and on failure.
            if (Objects.nonNull(body) && body.refCnt() > 0) {
                ReferenceCountUtil.release(body);
            }
            if (Objects.nonNull(bytes)) {
                ReferenceCountUtil.release(bytes);
            }
        }
    }

    /**
     * 描述：根据消息ID，转换相应的消息类中消息体
     *
     * @param body
     * @param msgId
     * @return
     */
    protected abstract T808EnCodeBody convertBodyById(Object body, Integer msgId, String deviceType);
}
