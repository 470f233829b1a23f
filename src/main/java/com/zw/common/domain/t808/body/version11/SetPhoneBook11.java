package com.zw.common.domain.t808.body.version11;

import com.zw.common.domain.t808.body.version13.SetPhoneBook13;

/**
 * 设置电话本(0x8401)
 * 2011版字段与2013版相同
 */
public class SetPhoneBook11 extends SetPhoneBook13 {
}
