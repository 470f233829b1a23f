/*
 * Builds the media storage body in one of three layouts, chosen by the device type string given at
 * construction. Every layout starts with the GBK FTP address with a length prefix, then the TCP
 * and UDP ports. They differ in how the alarm sign is encoded and in the reserved bytes at the
 * end. Type "21" and type "25" each have their own builder, and any other value uses the default
 * layout.
 */
package com.zw.protocol.t808.coder.encode.body.versionsafety;

import com.zw.common.domain.t808.adas.T9028MediaStoragecj;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnT9208MediaStoragecj extends T808EnCodeBody {
    T9028MediaStoragecj ms;
    String deviceType;

    public EnT9208MediaStoragecj(T9028MediaStoragecj mediaStorage,String deviceType) {
        ms = mediaStorage;
        this.deviceType=deviceType;
    }

    @Override
    public ByteBuf getBuf() {
        // Returns null instead of a buffer when the alarm sign or TCP port is missing, so callers
        // must handle a null result. The port check also stops writeShort from unboxing a null
        // port.
        if (ms.getAlarmSign() == null || ms.getTcpPort() == null) return null;

        ByteBuf body = Unpooled.buffer();
        switch (deviceType){
            case "21":
                getBodyByZhongWei(body);break;
            case "25":
                getBodyByHeiLongJiang(body);break;
            default:
                getBody(body);break;
        }

        return body;

    }

    /**
     * In this layout the alarm id is BCD-encoded with length 30. The serial number comes before
     * the count, then the alarm number with width 32, then 16 zero bytes.
     */
    private ByteBuf getBodyByHeiLongJiang(ByteBuf body) {
        byte[] ipurl = CoderUtil.GBKStringToBytes(ms.getFtpUrl());
        body.writeByte(ipurl.length);
        body.writeBytes(ipurl);
        body.writeShort(ms.getTcpPort());
        body.writeShort(ms.getUdPPort());
        body.writeBytes(CoderUtil.stringToBcd(ms.getAlarmSign().getId(), 30)); // 报警编号
        body.writeBytes(CoderUtil.stringToBcd(ms.getAlarmSign().getTime(), 6));
        body.writeByte(ms.getAlarmSign().getSerialNumber());
        body.writeByte(ms.getAlarmSign().getCount());
        body.writeBytes(CoderUtil.GBKStringToBytesByLen(ms.getAlarmNumer(), 32));
        body.writeBytes(new byte[16]); // 预留字段
        return body;
    }

    /**
     * Here the id is BCD-encoded with length 10 and is followed by a two-byte alarm type. The
     * count comes before the serial number, then a reserve byte, and 16 zero bytes close the body.
     */
    private ByteBuf getBodyByZhongWei(ByteBuf body) {
        byte[] ipurl = CoderUtil.GBKStringToBytes(ms.getFtpUrl());
        body.writeByte(ipurl.length);
        body.writeBytes(ipurl);
        body.writeShort(ms.getTcpPort());
        body.writeShort(ms.getUdPPort());
        body.writeBytes(CoderUtil.stringToBcd(ms.getAlarmSign().getId(),10));
        body.writeShort(ms.getAlarmSign().getAlarmType());
        body.writeBytes(CoderUtil.stringToBcd(ms.getAlarmSign().getTime(),6));
        body.writeByte(ms.getAlarmSign().getCount());
        body.writeByte(ms.getAlarmSign().getSerialNumber());
        body.writeByte(ms.getAlarmSign().getReserve());
        body.writeBytes(CoderUtil.GBKStringToBytesByLen(ms.getAlarmNumer(),32));
        body.writeBytes(new byte[16]);
        return body;
    }

    /**
     * The default layout passes the inherited protocolVersion to the address conversion and writes
     * the id as ASCII with width 7. It ends with the bytes from getKeep rather than a fixed block
     * of zeros.
     */
    private ByteBuf getBody(ByteBuf body) {
        byte[]ipurl=CoderUtil.GBKStringToBytes(ms.getFtpUrl(),protocolVersion);
        body.writeByte(ipurl.length);
        body.writeBytes(ipurl);
        body.writeShort(ms.getTcpPort());
        body.writeShort(ms.getUdPPort());
        body.writeBytes(CoderUtil.ASCIIToBytesByLen(ms.getAlarmSign().getId(),7));
        body.writeBytes(CoderUtil.stringToBcd(ms.getAlarmSign().getTime()));
        body.writeByte(ms.getAlarmSign().getSerialNumber());
        body.writeByte(ms.getAlarmSign().getCount());
        body.writeByte(ms.getAlarmSign().getReserve());
        body.writeBytes(CoderUtil.GBKStringToBytesByLen(ms.getAlarmNumer(),32));
        body.writeBytes(ms.getKeep());
        return body;
    }

}
