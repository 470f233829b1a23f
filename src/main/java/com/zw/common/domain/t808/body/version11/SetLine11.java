package com.zw.common.domain.t808.body.version11;

import com.zw.common.domain.t808.body.version13.SetLine13;

/**
 * 设置路线(0x8606)
 * 2011版字段与2013版相同
 */
public class SetLine11 extends SetLine13 {
}
