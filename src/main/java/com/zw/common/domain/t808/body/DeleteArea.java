/*
 * Holds the area or route IDs to delete, with a separate count.
 */
package com.zw.common.domain.t808.body;

import java.util.List;
import lombok.Data;

/**
 * 删除区域或路线(0x8601/0x8603/0x8605/0x8607)
 */
@Data
public class DeleteArea {

    private List<Long> areaIds;

    private Integer sum;
}
