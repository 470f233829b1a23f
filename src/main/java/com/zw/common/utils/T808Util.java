/*
 * Builds 808 downlink messages and sends the platform general acknowledgement straight onto a
 * terminal channel.
 */
package com.zw.common.utils;

import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.domain.t808.body.PlantGeAck;

import io.netty.channel.Channel;

/**
 * 808下行消息构建
 */
public class T808Util {

    /**
     * 平台通用应答(0x8001): 应答流水号、应答ID、结果(0成功 1失败 2消息有误 3不支持 4报警处理确认)
     *
     * @param channel 终端链路
     * @param head    被应答消息的消息头
     * @param result  结果
     */
    public static void commonAck(Channel channel, T808MsgHead head, int result) {
        PlantGeAck ack = new PlantGeAck();
        // The ack body echoes the serial number and ID of the message being answered.
        ack.setMsgSNACK(head.getMsgSN());
        ack.setMsgIDACK(head.getMsgID());
        ack.setRegRet(result);
        // The ack's own head reuses the incoming serial number rather than a platform serial.
        T808Message message = getT808Msg(0x8001, head.getMsgSN(), head.getMobile(), ack);
        // getT808Msg leaves the device type unset, so it is copied from the incoming head after
        // the message is built.
        message.getMsgHead().setDeviceType(head.getDeviceType());
        // writeAndFlush is asynchronous, and its result is not checked here. A null channel or
        // head throws NullPointerException.
        channel.writeAndFlush(message);
    }

    /**
     * 组装下行消息
     */
    public static T808Message getT808Msg(int msgId, int msgSn, String mobile, Object body) {
        T808MsgHead head = new T808MsgHead();
        head.setMsgID(msgId);
        head.setMsgSN(msgSn);
        head.setMobile(mobile);
        T808Message message = new T808Message();
        message.setMsgHead(head);
        message.setMsgBody(body);
        return message;
    }
}
