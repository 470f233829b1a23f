/*
 * Turns one received frame into a T808Message. The frame is logged as hex and its header is parsed
 * with version "10". The device is looked up by the header's mobile number, and log lines are
 * mirrored to the websocket when that device is being watched. A frame whose header fails the
 * length check is released and dropped. Otherwise the subclass's getBodyById builds the body, the
 * rest of the buffer is discarded, and the buffer is released before the message is returned.
 */
package com.zw.protocol.f3standby.coder.factory;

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

/***
 * 冀F3超长待机定制-消息解码
 */
public abstract class F3MsgDecoder extends T808CheckDecoder {

    private Logger log = LoggerFactory.getLogger(F3MsgDecoder.class);

    public F3MsgDecoder(DeviceManager deviceManager, RegisterManager registerManager) {
        super(deviceManager, registerManager);
    }

    /**
     * 解码
     *
     * @param buf 消息内容的字节缓冲区
     * @return 消息对象
     */
    @Override
    protected Object decode(ByteBuf buf, byte[] checkSum, ChannelHandlerContext ctx) {
        if (buf == null) return null;
        //打印解码日志
        String logDatagram = ConverUtil.getHexBuf(buf);
        log.info("F3-Standby-Decode: " + logDatagram);
        //解析消息头
        DeCodeHead head = new DeCodeHead(buf, "10");
        // device is null for a number with no registered device; socketFlag is then false, which
        // keeps every later device dereference from running.
        T808Device device = (T808Device) deviceManager.getDeviceByIdentification(head.getMobile());
        //定义是否输出到websocket
        boolean socketFlag = null != device
                && WebSocketManager.checkDevice(device.getDeviceNumber(), head.getMobile(),device.getMonitorName());
        if (socketFlag)
            WebSocketManager.sendMsgToSocket("F3-Standby-Decode: ", logDatagram, device.getDeviceNumber());
        //校验消息长度
        if (!head.isValidity()) {
            log.debug("F3-Standby-Decode: 消息长度有误");
            if (socketFlag)
                WebSocketManager.sendMsgToSocket("F3-Standby-Decode: ", "消息长度有误", device.getDeviceNumber());
            // buf is released both on this drop path and after the body is read, so nothing after
            // decode may read it.
            buf.release();
            return null;
        }
        //根据类型里面封装成不同的消息体
        int msgId = head.getMsgID();
        //装配消息体
        AbstractDeCodeBody body = getBodyById(msgId,buf,head.getBodySize());
        body.discardBuf(buf);
        buf.release();
        T808Message msg = new T808Message();
        msg.setMsgHead(head);
        msg.setMsgBody(body.getBody());
        return msg;
    }

    /**
     * 根据消息ID，获取消息体
     * @param msgId     消息ID
     * @param in   消息内容的字节缓冲区
     * @param bodySize  消息体长度
     * @return 消息体
     */
    protected abstract AbstractDeCodeBody getBodyById(int msgId,ByteBuf in,int bodySize);
}
