/*
 * Lombok holder of a parameter-query reply as a T808MsgBody; paramSum is not kept in step with the
 * untyped params array.
 */
package com.zw.common.domain.t808.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/**
 * 查询终端参数应答(0x0104)
 */
@Data
public class ParamAck implements T808MsgBody {

    private Integer msgSNAck;

    private Integer paramSum;

    private JSONArray params;
}
