package com.zw.common.domain.t808.body.version11;

import com.zw.common.domain.t808.body.version13.SetEvent13;

/**
 * 设置事件(0x8301)
 * 2011版字段与2013版相同
 */
public class SetEvent11 extends SetEvent13 {
}
