/*
 * Lombok holder of a setType and an untyped areas array, inherited unchanged by SetCircularArea11.
 */
package com.zw.common.domain.t808.body.version13;

import com.alibaba.fastjson.JSONArray;
import lombok.Data;

/**
 * 设置圆形区域(0x8600)
 */
@Data
public class SetCircularArea13 {

    private JSONArray areas;

    private Integer setType;
}
