/*
 * Carries a channel number and a control value for one camera command.
 */
package com.zw.common.domain.t808.video;

import lombok.Data;

/**
 * 云台控制(0x9302-0x9306)
 */
@Data
public class CloudControl {

    private Integer channelNum;

    private Integer control;
}
