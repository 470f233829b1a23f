/*
 * Pairs a fastjson JSONArray of areas with an Integer setType, and Lombok supplies the accessors.
 */
package com.zw.common.domain.t808.body.version13;

import com.alibaba.fastjson.JSONArray;
import lombok.Data;

/**
 * 设置矩形区域(0x8602)
 */
@Data
public class SetRectangleArea13 {

    private JSONArray areas;

    private Integer setType;
}
