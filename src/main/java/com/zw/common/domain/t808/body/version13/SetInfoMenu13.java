/*
 * Lombok holder of a setType and an untyped infos array, inherited unchanged by SetInfoMenu11.
 */
package com.zw.common.domain.t808.body.version13;

import com.alibaba.fastjson.JSONArray;
import lombok.Data;

/**
 * 设置信息点播菜单(0x8303)
 */
@Data
public class SetInfoMenu13 {

    private JSONArray infos;

    private Integer setType;
}
