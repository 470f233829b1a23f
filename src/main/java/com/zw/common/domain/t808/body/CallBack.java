/*
 * Holds the number to dial back and an Integer sign for the call-back command.
 */
package com.zw.common.domain.t808.body;

import lombok.Data;

/**
 * 电话回拨(0x8400)
 */
@Data
public class CallBack {

    private String mobile;

    private Integer sign;
}
