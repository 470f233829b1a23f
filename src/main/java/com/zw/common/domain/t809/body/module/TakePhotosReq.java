package com.zw.common.domain.t809.body.module;

import lombok.Data;

import java.io.Serializable;

/**
 * 车辆拍照请求 0x9502
 */
@Data
public class TakePhotosReq implements Serializable {

    /**
     * 镜头ID
     */
    private Integer lensId;

    /**
     * 图片大小(分辨率)
     */
    private Integer size;
}
