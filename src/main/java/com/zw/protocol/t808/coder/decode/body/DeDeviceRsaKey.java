/*
 * Decodes a terminal RSA public key body into a PlatformRsaKey. The constructor reads the exponent
 * first and then the modulus bytes.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.PlatformRsaKey;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 终端RSA公钥 0x0A00：e DWORD + n BYTE[128]
 */
public class DeDeviceRsaKey extends AbstractDeCodeBody {
    private final PlatformRsaKey b = new PlatformRsaKey();

    public DeDeviceRsaKey(ByteBuf buf, int bodySize) {
        b.setE(CoderUtil.getInt(buf));
        // The modulus is every byte after the 4-byte exponent, so a 132-byte body gives 128 bytes
        // of n.
        b.setN(CoderUtil.getBytes(buf, bodySize - 4));
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
