/*
 * Lombok getters and setters carry one multimedia event record; as a T808MsgBody it fits wherever
 * that type is expected.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 多媒体事件信息上传 0x0800
 */
@Data
public class MultimediaEvent implements T808MsgBody {
    private Long ID;
    private Integer type;
    private Integer formatCode;
    private Integer eventCode;
    private Integer wayID;
}
