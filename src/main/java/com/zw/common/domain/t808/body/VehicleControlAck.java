/*
 * Lombok holder of a control reply as a T808MsgBody, nesting a full T808GpsInfo that equals
 * compares field by field.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 车辆控制应答 0x0500
 */
@Data
public class VehicleControlAck implements T808MsgBody {
    /** 应答流水号 */
    private Integer msgSNAck;
    private T808GpsInfo gpsInfo;
}
