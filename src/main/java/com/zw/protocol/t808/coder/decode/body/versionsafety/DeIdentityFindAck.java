/*
 * Decodes an identity query reply into an IdentityFindAck: the answered serial number, a person
 * count, and one length-prefixed ID per person.
 */
package com.zw.protocol.t808.coder.decode.body.versionsafety;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.IdentityFindAck;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

/**
 * 身份信息查询应答 0x0E12：应答流水号、人员数，每人为长度 + 人员ID
 */
public class DeIdentityFindAck extends AbstractDeCodeBody {
    private final IdentityFindAck b = new IdentityFindAck();

    public DeIdentityFindAck(ByteBuf buf) {
        b.setMsgSnAck(CoderUtil.getShort(buf));
        b.setSum(CoderUtil.getByte(buf));
        List<String> faceIds = new ArrayList<>();
        for (int i = 0; i < b.getSum(); i++) {
            // Each ID is read with its own one-byte length, so entries can differ in size. The
            // count is a single byte, and the IDs are kept untrimmed.
            faceIds.add(CoderUtil.getGBKString(buf, CoderUtil.getByte(buf)));
        }
        b.setFaceIds(faceIds);
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
