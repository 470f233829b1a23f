/*
 * Lombok holder of parameter items in an untyped array; both counts are set independently of it.
 */
package com.zw.common.domain.t808.body.version11;

import com.alibaba.fastjson.JSONArray;
import lombok.Data;

/**
 * 设置终端参数(0x8103)
 */
@Data
public class SetParam11 {

    private Integer packageSum;

    private JSONArray paramItems;

    private Integer parametersCount;
}
