/*
 * Builds the platform Message envelope, a MsgDesc of routing metadata plus a data object, for web
 * push and storage, and also builds bare 808 downlink and 809 uplink messages. The first getDesc
 * overload fills MsgDesc from a MonitorInfo, which may be null, and the second from a
 * LocationInfo. Public builders then override fields such as mobile or device type from the
 * message head before getMessage wraps the pair. Several public methods only delegate to another,
 * so they always produce identical results. The static helpers extract the remote IP from a
 * channel or an address string.
 */
package com.zw.common.utils;

import com.zw.common.component.Converter;
import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.device.AbstractDevice;
import com.zw.common.domain.message.LocationInfo;
import com.zw.common.domain.message.LocationStromInfo;
import com.zw.common.domain.message.Message;
import com.zw.common.domain.message.MsgDesc;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.domain.t809.T809Message;
import com.zw.common.domain.t809.T809MsgHead;
import com.zw.common.domain.t809.body.MainVehicleInfo;
import com.zw.protocol.t809.T809Manager;
import io.netty.channel.Channel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Date;

/**
 * 平台消息(Message)与808下行消息的组装
 */
@Component
public class MsgUtil {

    /**
     * 推送web的809平台状态消息ID
     */
    public static final int T809_STATUS_MSG_ID = 0xF02;

    /**
     * Used only by getT809StatusMsg, so that method needs a Spring-managed instance.
     */
    @Autowired
    private T809Manager t809Manager;

    /**
     * 链路远端IP
     */
    public static String getIpByChannel(Channel channel) {
        if (channel == null) {
            return null;
        }
        SocketAddress address = channel.remoteAddress();
        // An InetSocketAddress gives the IP directly. Any other address type falls back to parsing
        // its text form.
        if (address instanceof InetSocketAddress) {
            return ((InetSocketAddress) address).getAddress().getHostAddress();
        }
        return getIpByChannel(String.valueOf(address));
    }

    /**
     * 地址串("/ip:port"或"ip:port")中的IP
     */
    public static String getIpByChannel(String address) {
        if (address == null) {
            return null;
        }
        // For example, "/ip:6975" loses the leading slash and is then cut at the last colon,
        // giving "ip". If there is no colon, or it is the first character, the string is returned
        // whole.
        String ip = address.startsWith("/") ? address.substring(1) : address;
        int index = ip.lastIndexOf(':');
        return index > 0 ? ip.substring(0, index) : ip;
    }

    /**
     * 监控对象的消息(无数据), 如状态通知
     */
    public Message getMsg(Integer msgId, MonitorInfo monitorInfo) {
        // The message carries only metadata and null data.
        return getMessage(getDesc(msgId, monitorInfo), null);
    }

    /**
     * 监控对象的808消息
     */
    public Message getMsg(T808Message message, MonitorInfo monitorInfo) {
        return getToWebMsg(message.getMsgHead().getMsgID(), monitorInfo, message);
    }

    /**
     * 推送存储的808消息
     */
    public Message getStorageMsg(T808Message message, MonitorInfo monitorInfo) {
        // Identical to getMsg(T808Message, MonitorInfo); storage and web receive the same
        // envelope.
        return getMsg(message, monitorInfo);
    }

    /**
     * 推送web的808消息
     */
    public Message getToWebMsg(Integer msgId, MonitorInfo monitorInfo, T808Message message) {
        // getDesc runs first, and then the head's mobile replaces the SIM number taken from
        // monitorInfo. The order matters because reversing it would let monitorInfo win.
        MsgDesc desc = getDesc(msgId, monitorInfo);
        desc.setMobile(message.getMsgHead().getMobile());
        return getMessage(desc, message);
    }

    /**
     * 推送web的位置消息, 数据为808消息(消息体为位置)
     */
    public Message getLocationToWebMsg(LocationStromInfo locationInfo, T808MsgHead head) {
        // Only swaps the argument order of getZMQLocationMessage.
        return getZMQLocationMessage(head, locationInfo);
    }

    /**
     * 推送存储的位置消息
     */
    public Message getZMQLocationMessage(T808MsgHead head, LocationStromInfo locationInfo) {
        T808Message message = new T808Message();
        message.setMsgHead(head);
        message.setMsgBody(locationInfo);
        // This overload requires a non-null locationInfo, because the LocationInfo getDesc reads
        // it without a null check.
        MsgDesc desc = getDesc(head.getMsgID(), locationInfo);
        desc.setMobile(head.getMobile());
        // The head's device type overrides the protocol type that getDesc copied from
        // locationInfo.
        desc.setDeviceType(head.getDeviceType());
        return getMessage(desc, message);
    }

    /**
     * 推送存储的位置消息(非808协议), msgSn为消息流水号
     */
    public Message getZMQLocationMessage(Integer msgSn, LocationStromInfo locationInfo) {
        // A head is built for data that did not arrive as an 808 frame. It uses the fixed ID
        // 0x0200, and its mobile and device type come from locationInfo, so the override in the
        // other overload leaves them unchanged.
        T808MsgHead head = new T808MsgHead();
        head.setMsgID(0x0200);
        head.setMsgSN(msgSn);
        head.setMobile(locationInfo.getSimcardNumber());
        head.setDeviceType(locationInfo.getProtocolType());
        return getZMQLocationMessage(head, locationInfo);
    }

    /**
     * 下发给设备的808消息, 流水号取设备的下一个流水号
     */
    public T808Message getT808Message(int msgId, Object body, AbstractDevice device) {
        T808MsgHead head = new T808MsgHead();
        head.setMsgID(msgId);
        // The serial number comes from device.getMsgSn() at build time, so the message should be
        // built just before it is sent.
        head.setMsgSN(device.getMsgSn());
        head.setMobile(device.getSimcardNumber());
        head.setDeviceType(device.getDeviceType());
        T808Message message = new T808Message();
        message.setMsgHead(head);
        message.setMsgBody(body);
        return message;
    }

    /**
     * 809上行消息(报文序列号由809网关编排)
     */
    public T809Message getT809Message(Integer msgId, Integer centerId, MainVehicleInfo info) {
        // Only the message ID and, optionally, the centre ID are set; the rest of the head is left
        // at its defaults.
        T809MsgHead head = new T809MsgHead();
        head.setMsgID(msgId);
        head.setMsgGnssCenterId(centerId);
        T809Message message = new T809Message();
        message.setMsgHead(head);
        message.setMsgBody(info);
        return message;
    }

    /**
     * 809上行消息, 接入码由809网关按平台配置填写
     */
    public T809Message getT809Message(Integer msgId, MainVehicleInfo info) {
        // Passes a null centre ID.
        return getT809Message(msgId, null, info);
    }

    /**
     * 发往809平台的消息
     */
    public Message getMsg(T809Message message, MsgDesc desc) {
        return getMessage(desc, message);
    }

    /**
     * 推送web的809平台当前状态, 数据为平台参数(服务、主从链路、无效数据过滤状态)
     */
    public Message getT809StatusMsg(String platId) {
        // The cast picks the MonitorInfo overload of getDesc. A bare null would be ambiguous
        // between the two overloads and would not compile. A null monitor leaves all monitor
        // fields empty.
        MsgDesc desc = getDesc(T809_STATUS_MSG_ID, (MonitorInfo) null);
        desc.setT809PlatId(platId);
        return getMessage(desc, t809Manager.getT809PlatformParam(platId));
    }

    /**
     * Shared by every monitor-based builder. The system time comes from Converter.toString of the
     * current date.
     */
    private MsgDesc getDesc(Integer msgId, MonitorInfo monitorInfo) {
        MsgDesc desc = new MsgDesc();
        desc.setMsgID(msgId);
        desc.setSysTime(Converter.toString(new Date()));
        if (monitorInfo != null) {
            desc.setMobile(monitorInfo.getSimcardNumber());
            desc.setMonitorId(monitorInfo.getMonitorId());
            desc.setMonitorName(monitorInfo.getMonitorName());
            desc.setMonitorType(monitorInfo.getMonitorType());
            desc.setDeviceId(monitorInfo.getDeviceId());
            desc.setDeviceNumber(monitorInfo.getDeviceNumber());
            desc.setDeviceType(monitorInfo.getDeviceType());
            desc.setPlateColor(monitorInfo.getPlateColor());
        }
        return desc;
    }

    private MsgDesc getDesc(Integer msgId, LocationInfo info) {
        MsgDesc desc = new MsgDesc();
        desc.setMsgID(msgId);
        desc.setSysTime(Converter.toString(new Date()));
        desc.setMobile(info.getSimcardNumber());
        desc.setMonitorId(info.getMonitorId());
        desc.setMonitorName(info.getMonitorName());
        desc.setMonitorType(info.getMonitorType());
        desc.setDeviceId(info.getDeviceId());
        desc.setDeviceNumber(info.getDeviceNumber());
        // The device type is taken from the location's protocol type, not from a device-type
        // field.
        desc.setDeviceType(info.getProtocolType());
        desc.setPlateColor(info.getPlateColor());
        return desc;
    }

    /**
     * This is the single place where desc and data are paired, so every public builder returns a
     * Message built this way.
     */
    private Message getMessage(MsgDesc desc, Object data) {
        Message message = new Message();
        message.setDesc(desc);
        message.setData(data);
        return message;
    }
}
