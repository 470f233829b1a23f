/*
 * Lombok holder of a capture command's settings; every field is a boxed Integer, so an unset value
 * stays null and no range is checked here.
 */
package com.zw.common.domain.t808.body;

import lombok.Data;

/**
 * 摄像头立即拍摄命令(0x8801)
 */
@Data
public class Photograph {

    private Integer chroma;

    private Integer command;

    private Integer contrast;

    private Integer distinguishability;

    private Integer luminance;

    private Integer quality;

    private Integer saturability;

    private Integer saveSign;

    private Integer time;

    private Integer wayID;
}
