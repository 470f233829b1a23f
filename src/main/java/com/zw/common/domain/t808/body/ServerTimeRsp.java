/*
 * Lombok holder of a time reply kept as unparsed text.
 */
package com.zw.common.domain.t808.body;

import lombok.Data;

/**
 * 查询服务器时间应答(0x8004)
 */
@Data
public class ServerTimeRsp {

    private String time;
}
