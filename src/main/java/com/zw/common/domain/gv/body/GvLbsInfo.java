/*
 * Report built from cell towers only: the device id, the towers, the signal and the send time, all
 * as text.
 */
package com.zw.common.domain.gv.body;

import java.util.List;

import lombok.Data;

/**
 * 移为基站报告
 */
@Data
public class GvLbsInfo {

    private String uniqueID;

    private List<GpsGvLbs> lbs;

    private String csqrssi;

    private String sendTime;
}
