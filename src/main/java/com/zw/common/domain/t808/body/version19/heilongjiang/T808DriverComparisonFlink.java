/*
 * Repeats T808DriverComparison field for field except gpsInfo, which is a LocationInfo rather than
 * a T808GpsInfo. A copy between the two must convert that field separately.
 */
package com.zw.common.domain.t808.body.version19.heilongjiang;

import com.zw.common.domain.message.LocationInfo;
import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.adas.AlarmSign;
import lombok.Data;

/**
 * 驾驶员比对结果(发往存储)
 */
@Data
public class T808DriverComparisonFlink implements T808MsgBody {
    private Integer compareType;
    private Integer result;
    private Double similarity;
    private String faceId;
    private String certificationId;
    private AlarmSign alarmSign;
    private LocationInfo gpsInfo;
}
