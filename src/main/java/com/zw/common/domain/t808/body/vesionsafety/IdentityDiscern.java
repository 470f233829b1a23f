/*
 * Carries an identity report body with a T808GpsInfo position and photo bytes tagged by format.
 * similarityValue and similarity are stored separately, and neither is derived from the other
 * here.
 */
package com.zw.common.domain.t808.body.vesionsafety;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.T808GpsInfo;
import lombok.Data;

/**
 * 驾驶员身份识别上报 0x0E10
 */
@Data
public class IdentityDiscern implements T808MsgBody {
    private Integer result;
    private Integer similarityValue;
    private Double similarity;
    private Integer type;
    private String faceId;
    private T808GpsInfo gpsInfo;
    private Integer format;
    private byte[] photoData;
}
