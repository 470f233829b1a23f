package com.zw.common.domain.t808.body.version11;

import com.alibaba.fastjson.JSONArray;
import lombok.Data;

/**
 * 设置事件(0x8301)
 */
@Data
public class SetEvent11 {

    private JSONArray events;

    private Integer setType;
}
