package com.zw.common.domain.t808.body.version11;

import com.zw.common.domain.t808.body.version13.InfoMsg13;

/**
 * 信息服务(0x8304)
 * 2011版字段与2013版相同
 */
public class InfoMsg11 extends InfoMsg13 {
}
