/*
 * Encodes the 2019 server time reply as a 6-byte BCD timestamp in YYMMDDhhmmss order, taken from
 * the response's time string.
 */
package com.zw.protocol.t808.coder.encode.body.version19;

import com.zw.common.domain.t808.body.ServerTimeRsp;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 查询服务器时间应答(2019)
 * t808	8004: UTC时间 BCD[6] YYMMDDhhmmss
 */
public class EnServerTimeAck extends T808EnCodeBody {

    private ServerTimeRsp timeRsp;

    public EnServerTimeAck(ServerTimeRsp timeRsp) {
        this.timeRsp = timeRsp;
    }

    @Override
    public ByteBuf getBuf() {
        // The capacity of 6 matches the fixed BCD length of the only field written.
        ByteBuf body = Unpooled.buffer(6);
        // 只取时间中的数字, 超出12位时保留末尾的 YYMMDDhhmmss
        body.writeBytes(CoderUtil.stringToBcd(timeRsp.getTime().replaceAll("\\D", ""), 6));
        return body;
    }
}
