/*
 * Decodes a 2013 driving recorder data upload into a DriverRecordUpload13: the answered serial as
 * a WORD, a command byte, then a raw data block.
 */
package com.zw.protocol.t808.coder.decode.body.version;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.version13.DriverRecordUpload13;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 行驶记录数据上传 0x0700（2013）：应答流水号、命令字、数据块
 */
public class DeDriverRecordUpload13 extends AbstractDeCodeBody {
    private final DriverRecordUpload13 b = new DriverRecordUpload13();

    public DeDriverRecordUpload13(ByteBuf buf) {
        b.setMsgSNACK(CoderUtil.getShort(buf));
        b.setCw(CoderUtil.getByte(buf));
        // The data block is every byte left in the body after the 3 header bytes, kept as raw
        // bytes.
        b.setDatas(CoderUtil.getBytes(buf, bodyLeft(buf)));
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
