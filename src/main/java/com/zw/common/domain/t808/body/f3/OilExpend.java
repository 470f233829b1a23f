/*
 * Serializable Lombok holder of one consumption block: the shared header plus four Double
 * readings, none converted or checked here.
 */
package com.zw.common.domain.t808.body.f3;

import lombok.Data;

import java.io.Serializable;

/**
 * 油耗传感器
 */
@Data
public class OilExpend implements Serializable {
    private Integer id;
    private Integer len;
    private Integer unusual;
    private Integer content;
    private Double allExpend;
    private Double oilTem;
    private Double momentExpend;
    private Double deltaTime;
}
