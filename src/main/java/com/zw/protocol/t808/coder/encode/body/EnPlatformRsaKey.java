/*
 * Encodes the platform RSA public key: the exponent e as a DWORD, then the modulus n in exactly
 * 128 bytes.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.common.domain.t808.body.PlatformRsaKey;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Arrays;

/**
 * @Description: 平台RSA公钥
 * t808	8A00: e DWORD, n BYTE[128]
 */
public class EnPlatformRsaKey extends T808EnCodeBody {

    private PlatformRsaKey key;

    public EnPlatformRsaKey(PlatformRsaKey key) {
        this.key = key;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer(132);
        body.writeInt(key.getE().intValue());
        // Arrays.copyOf pads a shorter n with trailing zeros and cuts a longer one to its first
        // 128 bytes. A null n throws NullPointerException.
        body.writeBytes(Arrays.copyOf(key.getN(), 128));
        return body;
    }
}
