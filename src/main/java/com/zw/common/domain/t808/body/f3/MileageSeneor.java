/*
 * Serializable Lombok holder of one mileage block: the shared header plus Double mileage and
 * speed.
 */
package com.zw.common.domain.t808.body.f3;

import lombok.Data;

import java.io.Serializable;

/**
 * 里程传感器
 */
@Data
public class MileageSeneor implements Serializable {
    private Integer id;
    private Integer len;
    private Integer unusual;
    private Integer content;
    private Double mileage;
    private Double speed;
}
