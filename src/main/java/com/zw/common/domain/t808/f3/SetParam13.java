/*
 * Pairs a fastjson JSONArray of paramItems with a separate parametersCount; nothing here keeps the
 * count equal to the array size.
 */
package com.zw.common.domain.t808.f3;

import com.alibaba.fastjson.JSONArray;
import lombok.Data;

/**
 * 设置终端参数(0x8103)
 */
@Data
public class SetParam13 {

    private JSONArray paramItems;

    private Integer parametersCount;
}
