/*
 * Pairs a control value with a message serial number, both nullable integers.
 */
package com.zw.common.domain.t808.video;

import lombok.Data;

/**
 * 文件上传控制(0x9207)
 */
@Data
public class FileUploadControl {

    private Integer control;

    private Integer msgSn;
}
