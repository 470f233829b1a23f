/*
 * Lombok holder of upload-command filters; times are plain text and every number is boxed, so an
 * unset value stays null.
 */
package com.zw.common.domain.t808.body;

import lombok.Data;

/**
 * 存储多媒体数据上传命令(0x8803)
 */
@Data
public class MultimediaUpload {

    private Integer deleteSign;

    private String endTime;

    private Integer eventCode;

    private String startTime;

    private Integer type;

    private Integer wayID;
}
