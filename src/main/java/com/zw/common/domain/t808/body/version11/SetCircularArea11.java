package com.zw.common.domain.t808.body.version11;

import com.zw.common.domain.t808.body.version13.SetCircularArea13;

/**
 * 设置圆形区域(0x8600)
 * 2011版字段与2013版相同
 */
public class SetCircularArea11 extends SetCircularArea13 {
}
