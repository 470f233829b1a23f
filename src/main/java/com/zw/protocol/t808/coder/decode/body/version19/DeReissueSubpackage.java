/*
 * Decodes a subpackage retransmission request into a ReissueSubpackage. The width of the count
 * field is worked out from the remaining body length.
 */
package com.zw.protocol.t808.coder.decode.body.version19;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.ReissueSubpackage;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

/**
 * 终端补传分包请求 0x0005：原始流水号、重传包总数（2019 为 WORD，旧终端为 BYTE，按剩余长度区分）、重传包ID列表
 */
public class DeReissueSubpackage extends AbstractDeCodeBody {
    private final ReissueSubpackage b = new ReissueSubpackage();

    public DeReissueSubpackage(ByteBuf buf) {
        b.setInitialMsgSN(CoderUtil.getShort(buf));
        // Every ID after the count is a WORD, so a WORD count leaves an even remainder and a BYTE
        // count leaves an odd one. For example, with 7 bytes left the count is one byte and 3 IDs
        // follow.
        b.setSum(bodyLeft(buf) % 2 == 0 ? CoderUtil.getShort(buf) : CoderUtil.getByte(buf));
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < b.getSum(); i++) {
            ids.add(CoderUtil.getShort(buf));
        }
        b.setReissueIDs(ids);
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
