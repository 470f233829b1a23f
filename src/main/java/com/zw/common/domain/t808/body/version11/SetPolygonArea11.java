package com.zw.common.domain.t808.body.version11;

import com.alibaba.fastjson.JSONArray;
import lombok.Data;

/**
 * 设置多边形区域(0x8604)
 */
@Data
public class SetPolygonArea11 {

    private Integer areaAttr;

    private Long areaId;

    private String endTime;

    private Integer maxSpeed;

    private String name;

    private Integer nightMaxSpeed;

    private Integer overspeedTime;

    private JSONArray points;

    private String startTime;
}
