/*
 * Encodes the 2019 area or route query as a query type byte, an ID count DWORD, and each ID as a
 * DWORD.
 */
package com.zw.protocol.t808.coder.encode.body.version19;

import com.zw.common.domain.t808.version19.AreaOrLine;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;

/**
 * @Description: 查询区域或线路数据(2019)
 * t808	8608: 查询类型 BYTE, 区域或线路ID数量 DWORD(0为查询该类型全部), ID DWORD...
 */
public class EnAreaOrLine extends T808EnCodeBody {

    private AreaOrLine areaOrLine;

    public EnAreaOrLine(AreaOrLine areaOrLine) {
        this.areaOrLine = areaOrLine;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(areaOrLine.getQueryType());
        List<Long> ids = areaOrLine.getIds();
        // A null or empty ID list writes a count of 0, which the header defines as a query for
        // every area or route of that type.
        if (ids == null || ids.isEmpty()) {
            body.writeInt(0);
            return body;
        }
        body.writeInt(ids.size());
        // intValue keeps the low 32 bits of each Long ID to fit the DWORD field.
        ids.forEach(id -> body.writeInt(id.intValue()));
        return body;
    }
}
