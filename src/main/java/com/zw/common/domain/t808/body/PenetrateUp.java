/*
 * Lombok holder of a typed raw byte payload; the getter returns the stored array itself, not a
 * copy.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 数据上行透传 0x0900
 */
@Data
public class PenetrateUp implements T808MsgBody {
    /** 透传消息类型 */
    private Integer type;
    private byte[] data;
}
