/*
 * Carries a Long alarm type and an Integer message serial number for the manual alarm confirmation
 * command.
 */
package com.zw.common.domain.t808.body;

import lombok.Data;

/**
 * 人工确认报警消息(0x8203)
 */
@Data
public class AlarmAck {

    private Long alarmType;

    private Integer msgSN;
}
