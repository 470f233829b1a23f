/*
 * Decodes an identity-check acknowledgement body from a ByteBuf in fixed order: a 2-byte serial
 * number, three single bytes for result, picture count and picture index, then a length-prefixed
 * GBK person ID. All reading happens in the constructor, and getBody returns the filled object.
 */
package com.zw.protocol.t808.coder.decode.body.versionsafety;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.vesionsafety.IdentityAck;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * @Description: 身份识别校验指令
 * T808 V2019 F220
 */
public class DeIdentityAck extends AbstractDeCodeBody {
    private IdentityAck identityAck = new IdentityAck();

    public DeIdentityAck(ByteBuf buf) {
        identityAck.setMsgSnAck(CoderUtil.getShort(buf));     //终端流水号	2
        identityAck.setResult(CoderUtil.getByte(buf));  //识别结果	 1
        identityAck.setCount(CoderUtil.getByte(buf));    //提供的检验图片数量 1
        identityAck.setIndex(CoderUtil.getByte(buf));    //第几张图片 1
        // This byte is the GBK byte length of the person ID that follows, so the buffer must still
        // hold that many bytes.
        int faceIdLen = CoderUtil.getByte(buf);
        identityAck.setFaceId(CoderUtil.getGBKString(buf, faceIdLen));  //人员ID

    }

    @Override
    public T808MsgBody getBody() {
        return identityAck;
    }
}
