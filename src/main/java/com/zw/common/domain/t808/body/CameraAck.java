/*
 * Holds a capture reply: the answered serial number, a result code, a count and the returned media
 * IDs as Longs.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

import java.util.List;

/**
 * 摄像头立即拍摄命令应答 0x0805
 */
@Data
public class CameraAck implements T808MsgBody {
    private Integer msgSNACK;
    /** 0成功 1失败 2通道不支持 */
    private Integer result;
    private Integer sum;
    /** 多媒体ID列表 */
    private List<Long> ids;
}
