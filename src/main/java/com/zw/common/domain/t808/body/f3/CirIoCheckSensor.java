/*
 * Serializable Lombok holder of one IO check sensor block: header fields, counts, and status and
 * abnormal bit lists.
 */
package com.zw.common.domain.t808.body.f3;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 循环IO检测传感器(附加信息)
 */
@Data
public class CirIoCheckSensor implements Serializable {
    private Integer id;
    private Integer len;
    /** 1: 传感器异常，仅有 content */
    private Integer unusual;
    private Integer content;
    private Integer important;
    /**
     * ioCount and ioBitCount are stored apart from statusList and abnormalList; nothing here makes
     * them agree.
     */
    private Integer ioCount;
    private Integer abnormal;
    private Integer ioBitCount;
    private List<CirIoCheckSensorStatus> statusList;
    private List<CirIoCheckSensorAbnormal> abnormalList;
}
