/*
 * Lombok holder of requested parameter IDs; paramSum is not derived from the list.
 */
package com.zw.common.domain.t808.body;

import java.util.List;
import lombok.Data;

/**
 * 查询指定终端参数(0x8106)
 */
@Data
public class QueryParams {

    private List<Long> paramIds;

    private Integer paramSum;
}
