/*
 * Serializable Lombok pair of a boxed item id and a Double value.
 */
package com.zw.common.domain.t808.body.f3;

import lombok.Data;

import java.io.Serializable;

/**
 * OBD数据流项
 */
@Data
public class StreamObd implements Serializable {
    private Integer id;
    private Double value;
}
