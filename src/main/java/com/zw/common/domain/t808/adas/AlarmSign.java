/*
 * Identifies one alarm and its attachment set by terminal ID, time, serial number and count, with
 * extra media and offset fields. It is Serializable so it can be nested inside WarningInfo and the
 * alarm body records.
 */
package com.zw.common.domain.t808.adas;

import lombok.Data;

import java.io.Serializable;

/**
 * 报警标识号(主动安全附件关联)
 */
@Data
public class AlarmSign implements Serializable {
    /** 终端ID或BCD编号 */
    private String id;
    /** 报警时间 yyMMddHHmmss */
    private String time;
    /** 同一时间点报警序号 */
    private Integer serialNumber;
    /** 附件数量 */
    private Integer count;
    private Integer reserve;
    private Integer alarmType;
    private Integer mediaType;
    private Integer fileDataLen;
    /** 文件数据偏移量(0x9502) */
    private Integer offset;
    /** 报警唯一编号 */
    private String alarmId;
}
