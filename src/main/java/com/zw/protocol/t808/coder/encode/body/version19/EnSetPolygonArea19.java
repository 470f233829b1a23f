/*
 * Uses the 2013 polygon encoder with v2019 set, so getBuf appends the night max speed when bit1 is
 * set, and the area name, after the vertices.
 */
package com.zw.protocol.t808.coder.encode.body.version19;

import com.zw.common.domain.t808.body.version13.SetPolygonArea13;
import com.zw.protocol.t808.coder.encode.body.version13.EnSetPolygonArea13;

/**
 * @Description: 设置多边形区域 t808 8604 (2019版: 增加夜间最高速度与名称)
 */
public class EnSetPolygonArea19 extends EnSetPolygonArea13 {

    public EnSetPolygonArea19(SetPolygonArea13 body) {
        super(body);
        this.v2019 = true;
    }
}
