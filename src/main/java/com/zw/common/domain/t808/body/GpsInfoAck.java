/*
 * Pairs the answered serial number with the position record returned for the query.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 位置信息查询应答 0x0201
 */
@Data
public class GpsInfoAck implements T808MsgBody {
    /** 应答流水号 */
    private Integer msgSNAck;
    private T808GpsInfo gpsInfo;
}
