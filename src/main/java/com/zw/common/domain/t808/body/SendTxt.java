/*
 * Lombok holder of a text message with boxed sign and type fields.
 */
package com.zw.common.domain.t808.body;

import lombok.Data;

/**
 * 文本信息下发(0x8300)
 */
@Data
public class SendTxt {

    private Integer sign;

    private String txt;

    private Integer type;
}
