/*
 * Encodes the 2011 phone-book body through a new EnSetPhoneBook13. SetPhoneBook11 is passed where
 * SetPhoneBook13 is expected, so it must be assignable to it.
 */
package com.zw.protocol.t808.coder.encode.body.version11;

import com.zw.common.domain.t808.body.version11.SetPhoneBook11;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.body.version13.EnSetPhoneBook13;

import io.netty.buffer.ByteBuf;

/**
 * @Description: 设置电话本 t808 8401
 * 2011版布局与2013版相同, 由 EnSetPhoneBook13 编码
 */
public class EnSetPhoneBook11 extends T808EnCodeBody {

    private SetPhoneBook11 body;

    public EnSetPhoneBook11(SetPhoneBook11 body) {
        this.body = body;
    }

    @Override
    public ByteBuf getBuf() {
        EnSetPhoneBook13 encoder = new EnSetPhoneBook13(body);
        // The delegate encodes phone numbers and names with its own protocolVersion, so that field
        // is copied over first.
        encoder.setProtocolVersion(protocolVersion);
        return encoder.getBuf();
    }
}
