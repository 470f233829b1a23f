/*
 * Encodes a query for chosen terminal parameters: a count byte, then each parameter ID as a DWORD.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.common.domain.t808.body.QueryParams;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;

/**
 * @Description: 查询指定终端参数
 * t808	8106: 参数总数 BYTE, 参数ID DWORD...
 */
public class EnQueryParams extends T808EnCodeBody {

    private QueryParams params;

    public EnQueryParams(QueryParams params) {
        this.params = params;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        // The list must be non-null here. An empty list yields the single byte 0, and counts above
        // 255 keep only their low 8 bits.
        List<Long> ids = params.getParamIds();
        body.writeByte(ids.size());
        ids.forEach(id -> body.writeInt(id.intValue()));
        return body;
    }
}
