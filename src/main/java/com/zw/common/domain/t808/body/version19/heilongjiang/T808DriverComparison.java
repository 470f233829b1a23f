/*
 * Holds a driver comparison report body that implements T808MsgBody, with its AlarmSign and a
 * T808GpsInfo position. T808DriverComparisonFlink repeats these fields but uses a LocationInfo
 * position instead.
 */
package com.zw.common.domain.t808.body.version19.heilongjiang;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.adas.AlarmSign;
import com.zw.common.domain.t808.body.T808GpsInfo;
import lombok.Data;

/**
 * 驾驶员比对结果上报 0x0706
 */
@Data
public class T808DriverComparison implements T808MsgBody {
    /** 比对类型 */
    private Integer compareType;
    /** 比对结果 */
    private Integer result;
    /** 相似度 */
    private Double similarity;
    private String faceId;
    /** 从业资格证号 */
    private String certificationId;
    private AlarmSign alarmSign;
    private T808GpsInfo gpsInfo;
}
