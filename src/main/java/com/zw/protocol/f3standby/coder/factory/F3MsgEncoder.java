/*
 * Netty outbound encoder that frames messages. Raw byte arrays are written unchanged. A
 * T808Message has its body turned into bytes by the subclass's convertBodyById, then gets a
 * header, an XOR check byte, escaping, and a 126 delimiter at each end. Bodies of 1012 bytes or
 * more are split into packets, each with its own header carrying the package number and total.
 * Every frame is logged as hex and, when the channel's device is being watched, mirrored to the
 * websocket; intermediate buffers are released once each frame is copied into out.
 */
package com.zw.protocol.f3standby.coder.factory;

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

public abstract class F3MsgEncoder extends MessageToByteEncoder<Object> {

    /**
     * Set once by the constructor and handed to every body encoder before it is written.
     */
    protected String protocolVersion;

    protected DeviceManager deviceManager;

    public F3MsgEncoder(String protocolVersion, DeviceManager deviceManager) {
        this.protocolVersion = protocolVersion;
        this.deviceManager = deviceManager;
    }

    private Logger log = LoggerFactory.getLogger(F3MsgEncoder.class);

    @Override
    protected void encode(ChannelHandlerContext ctx, Object object, ByteBuf out) throws Exception {

        // Byte arrays are taken as already framed and skip the header, check code and escaping.
        if (object instanceof byte[]) {
            out.writeBytes((byte[]) object);
            return;
        }
        // Any other object is cast to T808Message, so an object of another type throws
        // ClassCastException.
        T808Message message = (T808Message) object;
        int msgId = message.getMsgHead().getMsgID();
        T808EnCodeBody enCodeBody = convertBodyById(message.getMsgBody(), msgId);
        // A null body encoder, from an unknown ID, still yields a frame with only the header in
        // writeOutMsg.
        if (enCodeBody != null)
            enCodeBody.setProtocolVersion(this.protocolVersion);
        this.writeOutMsg(enCodeBody,message.getMsgHead(),out,ctx.channel());
    }

    /**
     * 输出消息（分包写入byteBuf中）
     */
    private void writeOutMsg(T808EnCodeBody body, T808MsgHead msgHead, ByteBuf out, Channel channel) {
        //取出终端设备
        T808Device device = (T808Device) deviceManager.getDeviceByChannel(channel);
        //判断是否写入到socket
        boolean socketFlag = null != device &&
                WebSocketManager.checkDevice(device.getDeviceNumber(), device.getSimcardNumber(),device.getMonitorName());
        //消息序列号
        int msgSn = 0;
        //创建消息体
        if (body != null) {
            ByteBuf contentBuf = body.getBuf();
            try {
                //如果消息体长度小于1012字节，则不分包
                if (contentBuf.readableBytes() < 1012) {
                    msgHead.setBodySize(contentBuf.readableBytes());
                    ByteBuf msgBuf = getMsgBuf(T808Encoder.getHeadBuf(msgHead), contentBuf);
					//打印hex日志
                    log.info("F3-Standby-Encode: " + ConverUtil.getHexBuf(msgBuf));
                    if (socketFlag) {
                        WebSocketManager.sendMsgToSocket("F3-Standby-Encode: ", ConverUtil.getHexBuf(msgBuf), device.getDeviceNumber());
                    }
                    out.writeBytes(msgBuf);
                    msgBuf.release();
                } else {
                    //分包数
                    int sum = (contentBuf.readableBytes() / 1012) +
                            ((contentBuf.readableBytes() % 1012) == 0 ? 0 : 1);
                    byte[] bytes = null;
                    for (int i = 0; i < sum; i++) {
                        if (i != sum - 1) {
                            bytes = new byte[1012];
                        } else {
                            // The last packet takes whatever is left after the earlier full reads.
                            bytes = new byte[contentBuf.readableBytes()];
                        }
                        contentBuf.readBytes(bytes);
                        // Without a device the serial number is the packet index (0, 1, 2, ...);
                        // with a device each packet takes device.getMsgSn().
                        if (device == null) {
                            msgHead.setMsgSN(msgSn + i);
                        } else {
                            msgHead.setMsgSN(device.getMsgSn());
                        }
                        //设置msgHead对象的相关属性
                        msgHead.setBodySize(bytes.length);
                        msgHead.setPackageNO(i + 1);
                        msgHead.setPackageSum(sum);
                        // Each slice is copied into its own buffer because getMsgBuf appends and
                        // then releases the body it is given.
                        ByteBuf enBody = Unpooled.buffer(bytes.length);
                        enBody.writeBytes(bytes);
                        ByteBuf msgBuf = getMsgBuf(T808Encoder.getHeadBuf(msgHead), enBody);
						//打印hex日志
                        log.info("F3-Standby-Encode: " + ConverUtil.getHexBuf(msgBuf));
                        //写入到websocket中
                        if (socketFlag) {
                            WebSocketManager.sendMsgToSocket("F3-Standby-Encode: ", ConverUtil.getHexBuf(msgBuf), device.getDeviceNumber());
                        }
                        out.writeBytes(msgBuf);
                        msgBuf.release();
                    }
                    ReferenceCountUtil.release(bytes);
                }
            } finally {
                // Releases the content buffer even when writing throws. The refCnt check skips it
                // when getMsgBuf has already released it on the single-frame path.
                if (contentBuf != null && contentBuf.refCnt() > 0) {
                    ReferenceCountUtil.release(contentBuf);
                }
            }
        } else {
            ByteBuf msgBuf = getMsgBuf(T808Encoder.getHeadBuf(msgHead), null);
            log.info("F3-Standby-Encode: " + ConverUtil.getHexBuf(msgBuf));
            if (socketFlag)
                WebSocketManager.sendMsgToSocket("F3-Standby-Encode: ", ConverUtil.getHexBuf(msgBuf), device.getDeviceNumber());
            out.writeBytes(msgBuf);
            msgBuf.release();
        }
    }

    /**
     * 根据消息体与消息头拼接完整消息Buff
     */
    private ByteBuf getMsgBuf(ByteBuf headBuf, ByteBuf body) {

        // The body is appended to the header buffer so that the check code covers the header and
        // body together.
        if (body != null)
            headBuf.writeBytes(body);

        // Frame layout is 126, then escaped header, body and check byte, then 126. The capacity is
        // only an initial size, and the buffer grows for the delimiters and escapes.
        ByteBuf out = Unpooled.buffer(headBuf.readableBytes());
        out.writeByte(126);
        out.writeBytes(setCheckCode(headBuf));
        out.writeByte(126);

        // Both inputs are released here, so callers hand over buffers they no longer use; the
        // returned buffer is the caller's to release.
        headBuf.release();
        if (body != null)
            body.release();

        return out;
    }

    /**
     * 设置校验码
     *
     * @param head 验证buf里面内容
     * @return 追加校验码（必要时转义）后的buf
     */
    private ByteBuf setCheckCode(ByteBuf head) {
        // The check byte is the XOR of every readable byte, seeded with the first; for bytes 0x01
        // 0x02 0x04 it is 0x07.
        byte signTemp = head.readByte();
        boolean isTransfer = false;
        byte tempByte = 0;
        for (int i = 0, len = head.readableBytes(); i < len; i++) {
            tempByte = head.readByte();
            // The loop only records whether escaping will be needed, meaning a 126 or 125 appears
            // among the bytes after the first.
            if (!isTransfer && (tempByte == 126 || tempByte == 125)) {
                isTransfer = true;
            }
            signTemp = (byte) (signTemp ^ tempByte);
        }
        //在尾部添加一个字节数据。
        head.writeByte(signTemp);
        // The first byte and the check byte need escaping too.
        isTransfer = isTransfer || head.getByte(0) == 126 || head.getByte(0) == 125 || signTemp == 126 || signTemp == 125;
        // Rewinding to 0 makes the returned buffer, or the escape pass, read from the start,
        // including the appended check byte.
        head.readerIndex(0);
        if (isTransfer) {
            // Escaping runs only when some byte needs it; otherwise the same buffer is returned.
            return setEscape(head);
        } else {
            return head;
        }
    }

    /**
     * 转义0x7e与0x7d
     *
     * @param body 待转义的buf
     * @return 转义后的buf
     */
    private ByteBuf setEscape(ByteBuf body) {
        // Each 126 becomes 125 2 and each 125 becomes 125 1. For example, 30 7e 7d becomes 30 7d
        // 02 7d 01, two bytes longer than the input.
        ByteBuf buff = Unpooled.buffer(body.readableBytes());
        byte tempByte = 0;
        for (int i = 0, len = body.readableBytes(); i < len; i++) {
            tempByte = body.readByte();
            if (tempByte == 126) {
                buff.writeByte(125);
                buff.writeByte(2);
            } else if (tempByte == 125) {
                buff.writeByte(125);
                buff.writeByte(1);
            } else {
                buff.writeByte(tempByte);
            }
        }

        // The caller (getMsgBuf) releases body.
        return buff;
    }

    /**
     * 根据消息ID与消息体，返回编码类
     */
    protected abstract T808EnCodeBody convertBodyById(Object msgObject, Integer msgID);
}
