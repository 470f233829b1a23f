package com.zw.common.domain.t808.body.version11;

import com.zw.common.domain.t808.body.version13.SetPolygonArea13;

/**
 * 设置多边形区域(0x8604)
 * 2011版字段与2013版相同
 */
public class SetPolygonArea11 extends SetPolygonArea13 {
}
