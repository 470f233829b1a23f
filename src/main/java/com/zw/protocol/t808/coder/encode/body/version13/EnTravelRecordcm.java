/*
 * Encodes the driving-record collection command as a command word byte and, unless the port
 * version is "0", a GB/T 19056 downlink packet. The static writeRecordPacket appends that packet
 * to a caller's buffer and is shared with EnTravelRecord.
 */
package com.zw.protocol.t808.coder.encode.body.version13;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.body.DriverRecord;
import com.zw.common.domain.t808.body.TravelRecordCm;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 行驶记录数据采集命令
 * t808	8700: 命令字 BYTE, 数据块(GB/T 19056 数据包, 2011版无)
 */
public class EnTravelRecordcm extends T808EnCodeBody {

    private TravelRecordCm record;

    /** 端口的协议类型, "0"为2011版 */
    private String version;

    public EnTravelRecordcm(TravelRecordCm record, String version) {
        this.record = record;
        this.version = version;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(record.getCw());
        // Version "0" sends only the command word, while a null version counts as non-2011 and
        // gets the packet.
        if (!"0".equals(version)) {
            writeRecordPacket(body, record.getCw(), record.getData());
        }
        return body;
    }

    /**
     * GB/T 19056 下行数据包: 起始字 0xAA75, 命令字 BYTE(同808命令字), 数据块长度 WORD, 备用 BYTE, 数据块, 校验字(前面各字节异或)。
     * 数据块: 起始时间 BCD[6]、结束时间 BCD[6]、最大单位数据块个数 WORD (采集), 或 时间 BCD[6] (设置时间)。
     */
    public static void writeRecordPacket(ByteBuf body, int cw, DriverRecord record) {
        // A null record appends nothing, so the body holds just the command word.
        if (record == null) {
            return;
        }
        ByteBuf data = Unpooled.buffer();
        JSONObject json = record.getData();
        // The key decides the data block. startTime gives the collection range (6+6+2 = 14 bytes);
        // otherwise time gives a 6-byte clock setting; otherwise the block is empty.
        if (json != null && json.containsKey("startTime")) {
            data.writeBytes(CoderUtil.stringToBcd(json.getString("startTime"), 6));
            data.writeBytes(CoderUtil.stringToBcd(json.getString("endTime"), 6));
            data.writeShort(json.getIntValue("maxSum"));
        } else if (json != null && json.containsKey("time")) {
            data.writeBytes(CoderUtil.stringToBcd(json.getString("time"), 6));
        }
        // start marks where the packet begins, so the checksum covers only packet bytes and not
        // the command word written before it.
        int start = body.writerIndex();
        body.writeShort(record.getTag() == null ? 0xAA75 : record.getTag());
        body.writeByte(cw);
        // The length counts only the data block and is read before the block is copied, so a
        // collection range gives 14.
        body.writeShort(data.readableBytes());
        body.writeByte(record.getKeep() == null ? 0 : record.getKeep());
        body.writeBytes(data);
        // data is a temporary buffer owned here, so it is released once its bytes have been copied
        // into body.
        data.release();
        byte check = 0;
        // XORs every packet byte from the start tag through the data block, and the checksum byte
        // itself is appended afterwards.
        for (int i = start; i < body.writerIndex(); i++) {
            check ^= body.getByte(i);
        }
        body.writeByte(check);
    }
}
