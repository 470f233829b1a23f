/*
 * Reads the login body: the terminal number from eight BCD bytes, plus the type code and time zone
 * when the extra four bytes are present.
 */
package com.zw.protocol.kks.coder.decode;

import com.zw.common.domain.kks.KksLogin;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 登录包(0x01)：终端ID(8字节BCD)，扩展包另有类型识别码(2)、时区语言(2)
 */
public class DeLogin {

    public KksLogin decode(ByteBuf in) {
        KksLogin login = new KksLogin();
        // Leading zeros are stripped, so 0123456789012345 becomes 123456789012345.
        login.setDeviceNumber(CoderUtil.getBcdString(in, 8).replaceFirst("^0+", ""));
        if (DeGps.rest(in) >= 4) {
            login.setIdentification(in.readUnsignedShort());
            login.setTimeZone(in.readUnsignedShort());
        }
        DeGps.skipToSerial(in);
        return login;
    }
}
