package com.zw.protocol.t808.coder.encode.body.version13;

import com.zw.common.domain.t808.body.version13.SetRectangleArea13;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;

/**
 * @Description: 设置矩形区域
 * t808	8602: 设置属性 BYTE, 区域总数 BYTE, 区域项: 区域ID DWORD, 区域属性 WORD, 左上点纬度/经度 DWORD,
 * 右下点纬度/经度 DWORD, 其后时间、速度(及2019版名称)同圆形区域
 */
public class EnSetRectangleArea13 extends T808EnCodeBody {

    private SetRectangleArea13 area;

    /** 是否按2019版编码 */
    protected boolean v2019;

    public EnSetRectangleArea13(SetRectangleArea13 area) {
        this.area = area;
    }

    @Override
    public ByteBuf getBuf() {
        return EnSetCircularArea13.writeAreas(area.getSetType(), area.getAreas(), false, v2019, protocolVersion);
    }
}
