/*
 * Decodes the attribute reply in constructor order: the type, three fixed-width ASCII fields, a
 * ten-byte BCD ICCID, two length-prefixed GBK version strings and two attribute bytes.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.AttrAck;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 查询终端属性应答 0x0107（2011/2013：制造商ID 5、终端型号 20、终端ID 7）
 */
public class DeAttrAck extends AbstractDeCodeBody {
    private final AttrAck b = new AttrAck();

    public DeAttrAck(ByteBuf buf) {
        // Uses widths 5, 20 and 7; a subclass can pass other widths through the protected
        // constructor.
        this(buf, 5, 20, 7);
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }

    protected DeAttrAck(ByteBuf buf, int makerLen, int modelLen, int idLen) {
        b.setType(CoderUtil.getShort(buf));
        b.setManufacturerId(CoderUtil.getASCIIString(buf, makerLen).trim());
        b.setDeviceModel(CoderUtil.getASCIIString(buf, modelLen).trim());
        b.setDeviceId(CoderUtil.getASCIIString(buf, idLen).trim());
        b.setIccid(CoderUtil.getBcdString(buf, 10));
        // Java evaluates arguments left to right, so the one-byte length is read before the string
        // it sizes; each version string has its own length.
        b.setHardwareVersion(CoderUtil.getGBKString(buf, CoderUtil.getByte(buf)).trim());
        b.setFirmwareVersion(CoderUtil.getGBKString(buf, CoderUtil.getByte(buf)).trim());
        b.setGnssAttr(CoderUtil.getByte(buf));
        b.setCommunicationAttr(CoderUtil.getByte(buf));
    }
}
