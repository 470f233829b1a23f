package com.zw.common.domain.t808.body.version11;

import com.zw.common.domain.t808.body.version13.SetRectangleArea13;

/**
 * 设置矩形区域(0x8602)
 * 2011版字段与2013版相同
 */
public class SetRectangleArea11 extends SetRectangleArea13 {
}
