/*
 * Lombok holder of a recording command; all four fields are boxed and start null.
 */
package com.zw.common.domain.t808.body;

import lombok.Data;

/**
 * 录音开始命令(0x8804)
 */
@Data
public class RecordCommand {

    private Integer command;

    private Integer samplingRate;

    private Integer saveSign;

    private Integer time;
}
