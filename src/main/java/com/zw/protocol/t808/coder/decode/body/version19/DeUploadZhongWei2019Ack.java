/*
 * Decodes an extended upgrade result notice into an UploadAck: type and result bytes, then an
 * optional version string.
 */
package com.zw.protocol.t808.coder.decode.body.version19;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.UploadAck;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 终端升级结果通知 0x0108（中位2019）：类型、结果，其后为升级后的版本号
 */
public class DeUploadZhongWei2019Ack extends AbstractDeCodeBody {
    private final UploadAck b = new UploadAck();

    public DeUploadZhongWei2019Ack(ByteBuf buf) {
        b.setType(CoderUtil.getByte(buf));
        b.setResult(CoderUtil.getByte(buf));
        // The version is read only when bytes remain, so a 2-byte body decodes like the plain
        // notice; otherwise the whole remainder is the version text.
        if (bodyLeft(buf) > 0) {
            b.setVersion(CoderUtil.getGbkOrAsciiStringBy(buf, bodyLeft(buf)));
        }
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
