/*
 * Holds a control word and its parameter string for terminal control.
 */
package com.zw.common.domain.t808.body;

import lombok.Data;

/**
 * 终端控制(0x8105)
 */
@Data
public class DeviceController {

    private Integer cw;

    private String param;
}
