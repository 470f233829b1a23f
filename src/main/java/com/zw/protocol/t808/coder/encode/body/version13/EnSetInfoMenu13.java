/*
 * Encodes the set-information-menu body: the set type, the item count, then for each JSON item a
 * type byte and its name with a two-byte length prefix.
 */
package com.zw.protocol.t808.coder.encode.body.version13;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.body.version13.SetInfoMenu13;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 设置信息点播菜单
 * t808	8303: 设置类型 BYTE, 信息项总数 BYTE, 信息项: 信息类型 BYTE, 信息名称长度 WORD, 信息名称 STRING
 */
public class EnSetInfoMenu13 extends T808EnCodeBody {

    private SetInfoMenu13 menu;

    public EnSetInfoMenu13(SetInfoMenu13 menu) {
        this.menu = menu;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(menu.getSetType());
        JSONArray infos = menu.getInfos();
        // A null list writes count 0 and no items, the same as an empty list.
        int n = infos == null ? 0 : infos.size();
        body.writeByte(n);
        for (int i = 0; i < n; i++) {
            JSONObject item = infos.getJSONObject(i);
            body.writeByte(item.getIntValue("type"));
            byte[] name = CoderUtil.GBKStringToBytes(item.getString("name"), protocolVersion);
            // Unlike event content, names use a WORD length, so encodings of up to 65535 bytes
            // fit. For example, a 6-byte name writes 00 06 first.
            body.writeShort(name.length);
            body.writeBytes(name);
        }
        return body;
    }
}
