/*
 * Encodes the set-phone-book body: the set type, the contact count, then for each JSON contact a
 * flag byte, the phone number and the contact name, each encoded for protocolVersion with a
 * one-byte length prefix.
 */
package com.zw.protocol.t808.coder.encode.body.version13;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.body.version13.SetPhoneBook13;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 设置电话本
 * t808	8401: 设置类型 BYTE, 联系人总数 BYTE, 联系人项: 标志 BYTE, 号码长度 BYTE, 电话号码 STRING,
 * 联系人长度 BYTE, 联系人 STRING
 */
public class EnSetPhoneBook13 extends T808EnCodeBody {

    private SetPhoneBook13 book;

    public EnSetPhoneBook13(SetPhoneBook13 book) {
        this.book = book;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(book.getSetType());
        JSONArray contacts = book.getContacts();
        // A null contact list writes count 0 with no entries.
        int n = contacts == null ? 0 : contacts.size();
        body.writeByte(n);
        for (int i = 0; i < n; i++) {
            JSONObject item = contacts.getJSONObject(i);
            body.writeByte(item.getIntValue("sign"));
            byte[] phone = CoderUtil.GBKStringToBytes(item.getString("phone"), protocolVersion);
            // Each length byte counts encoded bytes and keeps only the low 8 bits, so the phone
            // number and the name must each encode to 255 bytes or fewer.
            body.writeByte(phone.length);
            body.writeBytes(phone);
            byte[] name = CoderUtil.GBKStringToBytes(item.getString("name"), protocolVersion);
            body.writeByte(name.length);
            body.writeBytes(name);
        }
        return body;
    }
}
