/*
 * Netty decode step for ASO frames, built on the T808 check decoder. It logs the frame as hex and
 * parses the header with DeCodeHead. If the device is being watched, it mirrors the frame to the
 * WebSocket view. It rejects frames whose header reports an invalid length. Subclasses build the
 * body through getBodyById. The input buffer is released on both the error path and the success
 * path, and the header and body are wrapped into a T808Message for the next handler.
 */
package com.zw.protocol.aso.coder.factory;

import com.zw.common.domain.device.t808.T808Device;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.protocol.t808.decode.DeCodeHead;
import com.zw.common.utils.ConverUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.web.WebSocketManager;
import com.zw.protocol.t808.coder.factory.T808CheckDecoder;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractAsoMsgDecoder extends T808CheckDecoder {
    private Logger log = LoggerFactory.getLogger(AbstractAsoMsgDecoder.class);

    public AbstractAsoMsgDecoder(DeviceManager deviceManager, RegisterManager registerManager) {
        super(deviceManager, registerManager);
    }

    @Override
    protected Object decode(ByteBuf in, byte[] original, ChannelHandlerContext ctx) {
        if (in == null)
            return null;
        // The hex text is captured before DeCodeHead reads from the buffer, and the same text is
        // reused for the WebSocket mirror and the invalid-length log.
        String txt = ConverUtil.getHexBuf(in);
        log.info("ASO-Decode: {}", ConverUtil.getHexBuf(in));
        // 消息头解析
        DeCodeHead head = new DeCodeHead(in, "9");
        T808Device device = (T808Device) deviceManager.getDeviceByIdentification(head.getMobile());
        // socketFlag is false whenever no device matches the header's mobile number, so the
        // guarded sendMsgToSocket call only runs with a non-null device.
        boolean socketFlag = null != device && WebSocketManager.checkDevice(device.getDeviceNumber(), head.getMobile(), device.getMonitorName());
        if (socketFlag)
            WebSocketManager.sendMsgToSocket("ASO-Decode:", txt, device.getDeviceNumber());
        // 消息长度有误
        if (!head.isValidity()) {
            log.debug("ASO-Decode: {}；消息长度有误", txt);
            // An invalid frame's buffer is released here, and returning null passes nothing
            // downstream.
            in.release();
            return null;
        }
        // 将byte 集合转码为消息集合
        Integer msgId = head.getMsgID();
        // The header's body size is handed to the subclass so body parsing can be bounded to this
        // frame.
        AbstractDeCodeBody body = getBodyById(msgId, in, head.getBodySize());
        // 排除未读字节和未知字节
        body.discardBuf(in);
        in.release();
        // 封装成T808消息类
        T808Message msg = new T808Message();
        msg.setMsgHead(head);
        msg.setMsgBody(body.getBody());
        return msg;

    }

    /**
     * 根据对应的消息ID返回相应的消息体对象
     */
    protected abstract AbstractDeCodeBody getBodyById(int msgId, ByteBuf in, int bodySize);
}
