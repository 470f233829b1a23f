package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 数据压缩上报 0x0901
 */
@Data
public class Compress implements T808MsgBody {
    /** 压缩消息长度 */
    private Long len;
    /** GZIP压缩的消息 */
    private byte[] data;
}
