/*
 * Carries the channel, direction and speed for one camera rotation command.
 */
package com.zw.common.domain.t808.video;

import lombok.Data;

/**
 * 云台旋转(0x9301)
 */
@Data
public class CloudRotateControl {

    private Integer channelNum;

    private Integer direction;

    private Integer speed;
}
