/*
 * Lombok holder of text content and a boxed type; InfoMsg11 reuses it by extending it.
 */
package com.zw.common.domain.t808.body.version13;

import lombok.Data;

/**
 * 信息服务(0x8304)
 */
@Data
public class InfoMsg13 {

    private String content;

    private Integer type;
}
