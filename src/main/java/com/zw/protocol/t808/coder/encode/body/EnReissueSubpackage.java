/*
 * Encodes the resend-subpackage request: the original serial number, a count whose width depends
 * on the version, then each package ID as a WORD.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.common.domain.t808.body.ReissueSubpackage;
import com.zw.common.utils.ProtocolTypeUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 补传分包请求
 * t808	8003: 原始消息流水号 WORD, 重传包总数 BYTE(2019为WORD), 重传包ID WORD...
 */
public class EnReissueSubpackage extends T808EnCodeBody {

    private ReissueSubpackage reissue;

    public EnReissueSubpackage(ReissueSubpackage reissue) {
        this.reissue = reissue;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeShort(reissue.getInitialMsgSN());
        // protocolVersion is inherited from T808EnCodeBody and read here, so it must be set
        // beforehand. For example, three IDs give count bytes 00 03 under 2019 and 03 otherwise.
        if (ProtocolTypeUtil.check2019Protocol(protocolVersion)) {
            body.writeShort(reissue.getReissueIDs().size());
        } else {
            body.writeByte(reissue.getReissueIDs().size());
        }
        reissue.getReissueIDs().forEach(body::writeShort);
        return body;
    }
}
