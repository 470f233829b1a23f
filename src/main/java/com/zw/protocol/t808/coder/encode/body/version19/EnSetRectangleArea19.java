/*
 * Enables v2019 on the rectangle encoder, which passes the flag into the shared
 * EnSetCircularArea13.writeAreas when building the body.
 */
package com.zw.protocol.t808.coder.encode.body.version19;

import com.zw.common.domain.t808.body.version13.SetRectangleArea13;
import com.zw.protocol.t808.coder.encode.body.version13.EnSetRectangleArea13;

/**
 * @Description: 设置矩形区域 t808 8602 (2019版: 增加夜间最高速度与名称)
 */
public class EnSetRectangleArea19 extends EnSetRectangleArea13 {

    public EnSetRectangleArea19(SetRectangleArea13 body) {
        super(body);
        this.v2019 = true;
    }
}
