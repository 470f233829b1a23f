/*
 * Groups a count and a batch type with the position records. sum is stored on its own and is never
 * derived from gpsInfos.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

import java.util.List;

/**
 * 定位数据批量上传 0x0704
 */
@Data
public class BatchGpsInfo implements T808MsgBody {
    /** 数据项个数 */
    private Integer sum;
    /** 0正常批量汇报 1盲区补报 */
    private Integer type;
    private List<T808GpsInfo> gpsInfos;
}
