/*
 * Encodes the circular area command in the 2019 layout by reusing the 2013 encoder with v2019 set,
 * which the header says adds night speed and name.
 */
package com.zw.protocol.t808.coder.encode.body.version19;

import com.zw.common.domain.t808.body.version13.SetCircularArea13;
import com.zw.protocol.t808.coder.encode.body.version13.EnSetCircularArea13;

/**
 * @Description: 设置圆形区域 t808 8600 (2019版: 增加夜间最高速度与名称)
 */
public class EnSetCircularArea19 extends EnSetCircularArea13 {

    public EnSetCircularArea19(SetCircularArea13 body) {
        super(body);
        this.v2019 = true;
    }
}
