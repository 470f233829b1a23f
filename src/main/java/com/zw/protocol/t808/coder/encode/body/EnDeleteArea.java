/*
 * Encodes the body that deletes areas or routes by ID: a count byte, then one DWORD per ID.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.common.domain.t808.body.DeleteArea;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;

/**
 * @Description: 删除圆形/矩形/多边形区域或路线
 * t808	8601/8603/8605/8607: 区域数 BYTE(0为删除全部), 区域ID DWORD...
 */
public class EnDeleteArea extends T808EnCodeBody {

    private DeleteArea deleteArea;

    public EnDeleteArea(DeleteArea deleteArea) {
        this.deleteArea = deleteArea;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        List<Long> ids = deleteArea.getAreaIds();
        // A null list and an empty list are treated the same way, and each gives a one-byte body.
        if (ids == null || ids.isEmpty()) {
            body.writeByte(0);
            return body;
        }
        body.writeByte(ids.size());
        // intValue keeps the low 32 bits, so an ID of 4294967295 is written as FF FF FF FF.
        ids.forEach(id -> body.writeInt(id.intValue()));
        return body;
    }
}
