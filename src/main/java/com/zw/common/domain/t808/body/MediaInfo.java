/*
 * Describes one alarm-linked media item by SIM number, alarm ident, time, media type, serial
 * number and ID. It is Serializable so the alarm records can hold it.
 */
package com.zw.common.domain.t808.body;

import lombok.Data;

import java.io.Serializable;

/**
 * 报警关联的多媒体
 */
@Data
public class MediaInfo implements Serializable {
    private String simcardNumber;
    private Integer alarmIdent;
    private String time;
    private Integer multiType;
    private Integer serialNumber;
    private Integer reserve;
    private String id;
}
