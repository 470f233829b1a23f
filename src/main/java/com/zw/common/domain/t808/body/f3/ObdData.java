/*
 * Serializable Lombok holder of OBD stream items; streamSum is kept apart from streamList's size.
 */
package com.zw.common.domain.t808.body.f3;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * OBD数据流
 */
@Data
public class ObdData implements Serializable {
    private Integer id;
    private Integer len;
    private Integer streamSum;
    private List<StreamObd> streamList;
}
