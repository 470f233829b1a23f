/*
 * Lombok holder of a capture command with three boxed Integer fields.
 */
package com.zw.common.domain.t808.body;

import lombok.Data;

/**
 * 视频抓拍(0x8B30)
 */
@Data
public class VideoCapture {

    private Integer channelNum;

    private Integer saveSign;

    private Integer time;
}
