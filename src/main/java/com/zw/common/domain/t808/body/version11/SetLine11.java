package com.zw.common.domain.t808.body.version11;

import com.alibaba.fastjson.JSONArray;
import lombok.Data;

/**
 * 设置路线(0x8606)
 */
@Data
public class SetLine11 {

    private String endTime;

    private Integer lineAttr;

    private Long lineId;

    private String name;

    private JSONArray points;

    private String startTime;
}
