package com.zw.common.domain.t808.body.version11;

import com.zw.common.domain.t808.body.version13.MultimediaAck13;

/**
 * 多媒体数据上传应答(0x8800)
 * 2011版字段与2013版相同
 */
public class MultimediaAck11 extends MultimediaAck13 {
}
