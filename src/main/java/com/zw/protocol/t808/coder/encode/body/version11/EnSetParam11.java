/*
 * Encodes the 2011 set-parameters body by copying its count and items into a new SetParam13, then
 * encoding that with the F3 EnSetParam13 encoder together with the device type given at
 * construction.
 */
package com.zw.protocol.t808.coder.encode.body.version11;

import com.zw.common.domain.t808.body.version11.SetParam11;
import com.zw.common.domain.t808.f3.SetParam13;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.body.F3.EnSetParam13;

import io.netty.buffer.ByteBuf;

/**
 * @Description: 设置终端参数
 * t808	8103: 参数总数 BYTE, 参数项(ID DWORD, 长度 BYTE, 值), 与 EnSetParam13 相同
 */
public class EnSetParam11 extends T808EnCodeBody {

    private SetParam11 setParam;

    private String deviceType;

    public EnSetParam11(SetParam11 setParam, String deviceType) {
        this.setParam = setParam;
        this.deviceType = deviceType;
    }

    @Override
    public ByteBuf getBuf() {
        SetParam13 param = new SetParam13();
        // The count is copied as given and is not recounted from the items, so the two must
        // already agree.
        param.setParametersCount(setParam.getParametersCount());
        param.setParamItems(setParam.getParamItems());
        EnSetParam13 encoder = new EnSetParam13(param, deviceType);
        encoder.setProtocolVersion(protocolVersion);
        return encoder.getBuf();
    }
}
