/*
 * Adds GPS accuracy and nearby cells to a base location. The generated equals and hashCode also
 * compare the inherited fields.
 */
package com.zw.common.domain.gv.body;

import com.zw.common.domain.gv.GvLocationMsgBody;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 移为定位点
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class GpsGvPosition extends GvLocationMsgBody {

    /**
     * GPS精度，0表示未定位
     */
    private String gpsAccuracy;

    private List<GpsGvLbs> lbsList;
}
