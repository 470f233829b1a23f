/*
 * Lombok holder of a setType and an untyped contacts array, inherited unchanged by SetPhoneBook11.
 */
package com.zw.common.domain.t808.body.version13;

import com.alibaba.fastjson.JSONArray;
import lombok.Data;

/**
 * 设置电话本(0x8401)
 */
@Data
public class SetPhoneBook13 {

    private JSONArray contacts;

    private Integer setType;
}
