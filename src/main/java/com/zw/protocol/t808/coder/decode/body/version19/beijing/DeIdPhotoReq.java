/*
 * Decodes a driver photo request into an IdPhotoReq whose only field is the certificate number.
 */
package com.zw.protocol.t808.coder.decode.body.version19.beijing;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.IdPhotoReq;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 驾驶员照片请求 0x1507：驾驶员从业资格证号（平台以 0x9507 反馈）
 */
public class DeIdPhotoReq extends AbstractDeCodeBody {
    private final IdPhotoReq b = new IdPhotoReq();

    public DeIdPhotoReq(ByteBuf buf) {
        // The certificate number has no length prefix; it spans the whole remaining body and is
        // decoded as GBK or ASCII.
        b.setCertificationId(CoderUtil.getGbkOrAsciiStringBy(buf, bodyLeft(buf)));
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
