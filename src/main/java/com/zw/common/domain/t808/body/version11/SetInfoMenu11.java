package com.zw.common.domain.t808.body.version11;

import com.zw.common.domain.t808.body.version13.SetInfoMenu13;

/**
 * 设置信息点播菜单(0x8303)
 * 2011版字段与2013版相同
 */
public class SetInfoMenu11 extends SetInfoMenu13 {
}
