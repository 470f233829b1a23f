/*
 * Describes one serial port's settings; SetParameter holds a List of these alongside its number
 * field.
 */
package com.zw.common.domain.t808.f3;

import lombok.Data;

/**
 * 串口参数
 */
@Data
public class SerialPort {

    private Integer baudRate;

    private Integer checkPosition;

    private Integer dataPosition;

    private Integer flowControl;

    private Integer receiveTimeOut;

    private Integer stopPosition;

    private Integer sum;
}
