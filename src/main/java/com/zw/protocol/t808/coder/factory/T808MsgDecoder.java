/*
 * Turns one T808 frame from a terminal into a T808Message. DeCodeHead parses the head, and the
 * sender is looked up among connected devices or built from its registration. An access check may
 * then close the channel. The body is decoded either directly by the subclass's getBodyById or,
 * for split messages, through getBodyBySub, which gathers fragments in the shared
 * SubPackageDataManager and asks the terminal for missing ones via reissueSubpackage. Both setters
 * must be called before the first decode, since the forwarding and fragment managers are used
 * without null checks.
 */
package com.zw.protocol.t808.coder.factory;

import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.device.t808.SubPackageData;
import com.zw.common.domain.device.t808.T808Device;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.domain.t808.body.ReissueSubpackage;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.protocol.t808.decode.DeCodeHead;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.ConverUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.t808.SubPackageDataManager;
import com.zw.handle.t808.T808ForwardedClientManager;
import com.zw.handle.web.WebSocketManager;
import com.zw.pcommon.PublicVariable;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.ReferenceCountUtil;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 808协议基类
 */
public abstract class T808MsgDecoder extends T808CheckDecoder {

    private Logger log = LoggerFactory.getLogger(T808MsgDecoder.class);

    private T808ForwardedClientManager t808ForwardedClientManager;

    private SubPackageDataManager subPackageDataManager;

    private String title;
    private String protocolVersion;

    /**
     * title appears only in log lines; protocolVersion is handed to every DeCodeHead this decoder
     * builds.
     */
    public T808MsgDecoder(DeviceManager deviceManager, RegisterManager registerManager, String title, String protocolVersion) {
        super(deviceManager, registerManager);
        this.title = title;
        this.protocolVersion=protocolVersion;
    }

    /**
     * Returns this so the two setters can be chained after construction.
     */
    public T808MsgDecoder setT808ForwardedClientManager(T808ForwardedClientManager t808ForwardedClientManager) {
        this.t808ForwardedClientManager = t808ForwardedClientManager;
        return this;
    }

    public T808MsgDecoder setSubPackageDataManager(SubPackageDataManager subPackageDataManager) {
        this.subPackageDataManager = subPackageDataManager;
        return this;
    }

    @Override
    protected Object decode(ByteBuf in, final byte[] original, ChannelHandlerContext ctx) {
        if (in == null) {
            return null;
        }

        // These stay null until the head and device are known, and the finally block reports
        // whatever was set by then, so an early failure reports nulls.
        String mobile = null;
        String deviceNumber = null;
        String monitorName = null;
        // Only the length check and the access refusal change this text, so other early returns
        // and exceptions report the default.
        String errMsg = "正常";
        try {
            log.info("[{}]T808Decode:{}|{}", ctx.channel().remoteAddress(), title, ConverUtil.getHexBuf(in));
            DeCodeHead head = new DeCodeHead(in, protocolVersion);
            mobile = head.getMobile();
            // Frames with an empty mobile or a message ID below 1 are dropped without a log line.
            if (head == null || StringUtils.isEmpty(mobile) || head.getMsgID() < 1) {
                return null;
            }
            if (!head.isValidity()) {
                errMsg = "消息长度异常";
                log.info("T808Decode:消息长度有误:{}", ConverUtil.getHexBuf(in));
                return null;
            }

            Integer msgId = head.getMsgID();
            T808Device device = (T808Device) deviceManager.getDeviceByIdentification(head.getMobile());
            if (Objects.isNull(device)) {
                // The fallback device is built with auth false and is not stored in the manager by
                // this code, so it only feeds this frame's access check and names.
                MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(mobile, head.getDeviceType());
                if (Objects.nonNull(monitorInfo)) {
                    device = new T808Device();
                    device.setDeviceId(monitorInfo.getDeviceId());
                    device.setChannel(ctx.channel());
                    device.setSimcardNumber(mobile);
                    device.setAuth(false);
                    device.setDeviceNumber(monitorInfo.getDeviceNumber());
                    device.setMonitorName(monitorInfo.getMonitorName());

                }
            }

            if (Objects.nonNull(device)) {
                monitorName = device.getMonitorName();
                deviceNumber = device.getDeviceNumber();
            }

            // device can still be null here when the terminal is neither connected nor registered,
            // and the check decides that case too; a refusal closes the channel.
            if (!PublicVariable.checkAllowReceive(device, msgId)) {
                errMsg = "系统拒绝接收数据";
                log.error("T808-系统只允许接收订阅数据");
                ctx.channel().close();
                return null;
            }
            // Forwarding of the raw frame follows for every frame that passes the access check,
            // fragments included, whether or not a body was decoded.
            AbstractDeCodeBody body = null;
            // A package total of 0 marks an unsplit message.
            if (head.getPackageSum() == 0) {
                body = getBodyById(msgId, in, head, original);

            } else {
                body = getBodyBySub(in, head, ctx.channel());
            }

            /** 转发终端数据 **/
            t808ForwardedClientManager.sendMsg(head.getMobile(), head.getDeviceType(), original, ctx.channel());

            // The message is returned with its head even when body is null, as for a fragment that
            // does not complete its set, so downstream handlers see every frame.
            T808Message msg = new T808Message();
            msg.setMsgHead(head);
            if (Objects.nonNull(body)) {
                body.discardBuf(in);
                msg.setMsgBody(body.getBody());
            }
            return msg;
        } catch (NegativeArraySizeException ex) {
            log.error("T808-[{}]消息与协议不符({}):{}", title, ctx.channel().remoteAddress().toString(), ConverUtil.getHexBytes(original));
        } catch (Exception ex) {
            if (ex != null && StringUtils.isNotBlank(ex.getMessage()) && ex.getMessage().contains("readerIndex") && ex.getMessage().contains("writerIndex")) {
                log.error("T808-[{}]消息与协议不符({}):{}", title, ctx.channel().remoteAddress().toString(), ConverUtil.getHexBytes(original));
            } else {
                log.error("T808-[{}]接入非法消息:{};异常信息:{}", title, ConverUtil.getHexBytes(original), ex.getMessage(), ex);
            }
        } finally {
            WebSocketManager.sendMsgToSocket(deviceNumber, mobile, monitorName, "T808Decode: (" + errMsg + ")", ConverUtil.getHexBytes(original));
            // decode owns the input buffer and releases it on every path; the refCnt check skips a
            // buffer that is already freed.
            if (in != null && in.refCnt() > 0) {
                ReferenceCountUtil.release(in);
            }
        }
        return null;
    }

    /**
     * 描述：根据message_id 解析不同的消息
     *
     * @param msgId
     * @return
     */
    protected abstract AbstractDeCodeBody getBodyById(int msgId, ByteBuf bodyBuf, DeCodeHead head,
                                                      byte[] original);

    /**
     * 消息体
     *
     * @param in
     * @param head
     * @param channel
     * @return
     */
    private AbstractDeCodeBody getBodyBySub(ByteBuf in, final DeCodeHead head, final Channel channel) {
        // These are declared outside the try so the finally block can release whichever ones were
        // created.
        ByteBuf temp = null;
        byte[] original = null;
        ByteBuf bodyBuf = null;
        try {
            int packageSum = head.getPackageSum();
            int packageNo = head.getPackageNO();
            int msgId = head.getMsgID();
            // The key joins mobile, message ID and total with underscores, so all fragments of one
            // split message share an entry, and a later message with the same three values starts
            // a new one only after the entry is removed.
            StringBuilder packageKey = new StringBuilder();
            packageKey.append(head.getMobile()).append("_");
            packageKey.append(msgId).append("_").append(packageSum);

            SubPackageData data = subPackageDataManager.getData(packageKey.toString());
            // The first fragment seen, whatever its number, creates the entry, and its packageNo
            // and msgSN are recorded with it. It is then added as any other fragment, so a first
            // fragment that is also the last (a total of one) completes or asks for the rest.
            if (Objects.isNull(data)) {
                data = new SubPackageData(packageSum);
                subPackageDataManager.put(packageKey.toString(), data, packageNo, head.getMsgSN());
                // The second call finds the entry just stored and takes the else branch once.
                return getBodyBySub(in, head, channel);
            } else {
                // Joining is tried on every fragment, so fragments resent after a 0x8003 request
                // complete the entry too. A null buffer from the entry means fragments are
                // missing; they are asked for when the fragment numbered packageSum arrives.
                data.addT808(in, head);
                bodyBuf = data.getBuff();
                if (Objects.nonNull(bodyBuf)) {
                    int bodySize = bodyBuf.readableBytes();
                    original = CoderUtil.getBytes(bodyBuf, bodySize);
                    // temp is sized for the joined body plus the two bytes of the 0xFF7E short
                    // written after it.
                    temp = channel.alloc().buffer(bodySize + 2);
                    temp.writeBytes(original);
                    temp.writeShort(0xFF7E);
                    // The entry is removed before decoding, so a decode failure does not leave a
                    // completed set behind.
                    subPackageDataManager.remove(packageKey.toString());
                    // The body decoders read the joined size, not the last fragment's.
                    head.setBodySize(bodySize);
                    return getBodyById(msgId, temp, head, original);
                } else if (packageSum == packageNo) {
                    int initialMsgSn = head.getMsgSN();
                    if (packageNo != 1) {
                        // This works back to the first fragment's serial number. For example,
                        // msgSN 10 with packageNo 4 gives 7, and msgSN 1 with packageNo 3 wraps
                        // to 65535.
                        initialMsgSn = ((initialMsgSn - packageNo + 1) < 0) ? (initialMsgSn - packageNo + 1 + 65536) : (initialMsgSn - packageNo + 1);
                    }
                    int tempMsgSn = subPackageDataManager.getInitMsgSn(packageKey.toString());
                    // The serial number recorded with the first fragment seen wins; the computed
                    // one is used only when the manager returns 0.
                    initialMsgSn = tempMsgSn == 0 ? initialMsgSn : tempMsgSn;
                    reissueSubpackage(initialMsgSn, data, head, channel);
                }
                return null;
            }

        } finally {
            // temp and bodyBuf are released once getBodyById returns, so body decoders must finish
            // reading them during that call.
            if (Objects.nonNull(temp) && temp.refCnt() > 0) {
                ReferenceCountUtil.release(temp);
            }
            if (Objects.nonNull(bodyBuf) && bodyBuf.refCnt() > 0) {
                ReferenceCountUtil.release(bodyBuf);
            }
            if (Objects.nonNull(original)) {
                ReferenceCountUtil.release(original);
            }
        }
    }

    /**
     * 补传分包
     *
     * @param initialMsgSn
     * @param data
     * @param deCodeHead
     * @param channel
     */
    private void reissueSubpackage(int initialMsgSn, SubPackageData data, DeCodeHead deCodeHead, Channel channel) {
        // With no missing fragment IDs, nothing is sent.
        List<Integer> reissueIds = data.getReissueIds();
        if (reissueIds == null || reissueIds.size() == 0) {
            return;
        }
        T808Message msg = new T808Message();
        T808MsgHead head = new T808MsgHead();
        head.setMsgID(32771); //0x8003
        if (deCodeHead.getMsgID() == 3600) {
            head.setMsgID(36368); //0x8e10
        }
        head.setMobile(deCodeHead.getMobile());
        // The encoder picks its table by device type, which may not be bound to this channel yet.
        head.setDeviceType(deCodeHead.getDeviceType());
        // The request carries the serial number of the fragment that triggered it, while the first
        // fragment's number goes in the body.
        head.setMsgSN(deCodeHead.getMsgSN());
        msg.setMsgHead(head);
        ReissueSubpackage subpackage = new ReissueSubpackage();
        subpackage.setInitialMsgSN(initialMsgSn);
        subpackage.setReissueIDs(reissueIds);
        // sum is the count of requested fragment IDs.
        subpackage.setSum(reissueIds.size());
        msg.setMsgBody(subpackage);
        channel.writeAndFlush(msg);
    }

}
