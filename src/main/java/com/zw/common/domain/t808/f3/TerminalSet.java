/*
 * Three Integer alarm settings plus keep1 and keep2 byte-array reserves, all nullable.
 */
package com.zw.common.domain.t808.f3;

import lombok.Data;

/**
 * 终端设置(0xF350)
 */
@Data
public class TerminalSet {

    private byte[] keep1;

    private byte[] keep2;

    private Integer speedCutAlarm;

    private Integer speedUpAlarm;

    private Integer swerveAlarm;
}
