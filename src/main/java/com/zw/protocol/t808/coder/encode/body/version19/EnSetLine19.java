/*
 * Encodes the route command in the 2019 layout as the 2013 encoder with v2019 set, for the added
 * night speed and name.
 */
package com.zw.protocol.t808.coder.encode.body.version19;

import com.zw.common.domain.t808.body.version13.SetLine13;
import com.zw.protocol.t808.coder.encode.body.version13.EnSetLine13;

/**
 * @Description: 设置路线 t808 8606 (2019版: 增加夜间最高速度与名称)
 */
public class EnSetLine19 extends EnSetLine13 {

    public EnSetLine19(SetLine13 body) {
        super(body);
        this.v2019 = true;
    }
}
