/*
 * Writes an alarm file request as a message body in fixed order: the GBK server address with a
 * length prefix, the TCP and UDP ports, the GBK token with a length prefix, then the alarm sign's
 * identifier, offset and file data length.
 */
package com.zw.protocol.t808.coder.encode.body.version19.beijing;

import com.zw.common.domain.t808.body.version19.beijing.AlarmFileReq;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnAlarmFileReq extends T808EnCodeBody {
    AlarmFileReq alarmFileReq;
    public EnAlarmFileReq(AlarmFileReq alarmFileReq){
        this.alarmFileReq=alarmFileReq;
    }
    @Override
    public ByteBuf getBuf() {
        ByteBuf body= Unpooled.buffer();

        byte[]ipurl=CoderUtil.GBKStringToBytes(alarmFileReq.getServiceIp());
        // The prefix is one byte, so the encoded address must stay within 255 bytes, because
        // writeByte keeps only the low eight bits; the token prefix below follows the same rule.
        body.writeByte(ipurl.length);
        body.writeBytes(ipurl);
        body.writeShort(alarmFileReq.getTcpPort());
        body.writeShort(alarmFileReq.getUdPPort());
        byte[]token=CoderUtil.GBKStringToBytes(alarmFileReq.getToken());
        body.writeByte(token.length);
        body.writeBytes(token);
        // The identifier has no length prefix and is converted with width 7, so the receiver finds
        // it by position right after the token.
        body.writeBytes(CoderUtil.GBKStringToBytesByLen(alarmFileReq.getAlarmSign().getId(),7));
        body.writeInt(alarmFileReq.getAlarmSign().getOffset());
        body.writeInt(alarmFileReq.getAlarmSign().getFileDataLen());

        return body;
    }
}
