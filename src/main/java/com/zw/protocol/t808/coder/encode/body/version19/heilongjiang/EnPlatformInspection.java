/*
 * Encodes the platform inspection command as the inspection ID in a WORD followed by the GBK
 * content bytes. There is no length field, so the content fills the rest of the body.
 */
package com.zw.protocol.t808.coder.encode.body.version19.heilongjiang;

import com.zw.common.domain.t808.body.version19.heilongjiang.PlatformInspection;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 平台巡检(查岗)
 * t808	9710: 查岗ID WORD, 查岗内容 STRING(与应答 0710 的布局相同)
 */
public class EnPlatformInspection extends T808EnCodeBody {

    private PlatformInspection inspection;

    public EnPlatformInspection(PlatformInspection inspection) {
        this.inspection = inspection;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        // Only the low 16 bits of the ID are written.
        body.writeShort(inspection.getId());
        body.writeBytes(CoderUtil.GBKStringToBytes(inspection.getContent(), protocolVersion));
        return body;
    }
}
