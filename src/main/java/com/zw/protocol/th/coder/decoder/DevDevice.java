/*
 * Parses a text registration frame of the form *field,IMEI,...# into a ThLogin that holds only the
 * IMEI.
 */
package com.zw.protocol.th.coder.decoder;

import com.zw.common.domain.th.body.ThLogin;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

/**
 * 注册包：*厂商,IMEI,...#，取第二个字段为IMEI
 */
public class DevDevice {

    public ThLogin decode(ByteBuf in) {
        String txt = in.toString(StandardCharsets.US_ASCII);
        // Drops the first and last characters before splitting; fewer than two fields, or a blank
        // second field, returns null.
        String[] fields = txt.substring(1, txt.length() - 1).split(",");
        if (fields.length < 2 || fields[1].trim().isEmpty()) {
            return null;
        }
        ThLogin login = new ThLogin();
        login.setImei(fields[1].trim());
        return login;
    }
}
