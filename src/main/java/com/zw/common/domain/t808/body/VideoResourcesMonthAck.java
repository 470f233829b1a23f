/*
 * Lombok holder of a calendar reply as a T808MsgBody; sum is set independently of the untyped
 * dates array.
 */
package com.zw.common.domain.t808.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 终端上月音视频日历资源 0x120F
 */
@Data
public class VideoResourcesMonthAck implements T808MsgBody {
    private Integer msgSn;
    private Integer sum;
    /** 有资源的日期及资源类型 */
    private JSONArray dates;
}
