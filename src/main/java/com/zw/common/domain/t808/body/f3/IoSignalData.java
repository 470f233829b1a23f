/*
 * Serializable Lombok holder of one IO signal block: the common header plus four boxed signal
 * values, signal0 through signal3, none defaulted.
 */
package com.zw.common.domain.t808.body.f3;

import lombok.Data;

import java.io.Serializable;

/**
 * IO信号
 */
@Data
public class IoSignalData implements Serializable {
    private Integer id;
    private Integer len;
    private Integer unusual;
    private Integer content;
    private Integer important;
    private Integer signal0;
    private Integer signal1;
    private Integer signal2;
    private Integer signal3;
}
