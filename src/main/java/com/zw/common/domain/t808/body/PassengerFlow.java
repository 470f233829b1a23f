/*
 * Lombok holder of a passenger count report as a T808MsgBody; the time range stays text and is
 * never checked here.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 上传乘客流量 0x1005
 */
@Data
public class PassengerFlow implements T808MsgBody {
    private String startTime;
    private String endTime;
    /** 上车人数 */
    private Integer upCount;
    /** 下车人数 */
    private Integer downCount;
}
