/*
 * Passes the 2019 field widths to the shared DeAttrAck decoder, which does all the reading.
 */
package com.zw.protocol.t808.coder.decode.body.version19;

import com.zw.protocol.t808.coder.decode.body.DeAttrAck;

import io.netty.buffer.ByteBuf;

/**
 * 查询终端属性应答 0x0107（2019：制造商ID 11、终端型号 30、终端ID 30）
 */
public class DeAttrAck19 extends DeAttrAck {

    public DeAttrAck19(ByteBuf buf) {
        super(buf, 11, 30, 30);
    }
}
