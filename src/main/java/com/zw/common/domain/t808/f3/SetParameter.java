/*
 * Wraps a List of SerialPort beans with id, len and number; nothing checks number against the list
 * size.
 */
package com.zw.common.domain.t808.f3;

import java.util.List;
import lombok.Data;

/**
 * 串口设置参数(0xF901-0xF903)
 */
@Data
public class SetParameter {

    private Integer id;

    private Integer len;

    private Integer number;

    private List<SerialPort> serialPort;
}
