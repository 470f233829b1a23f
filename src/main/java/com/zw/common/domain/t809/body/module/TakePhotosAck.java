package com.zw.common.domain.t809.body.module;

import lombok.Data;

/**
 * 车辆拍照应答 0x1502
 */
@Data
public class TakePhotosAck implements MainModule {

    /**
     * 拍照应答标识: 1完成拍照
     */
    private Integer photoRspFlag;

    /**
     * 拍照位置
     */
    private VehicleGps gnssData;

    /**
     * 镜头ID
     */
    private Integer lensId;

    /**
     * 图片长度
     */
    private Integer photoLen;

    /**
     * 图片大小
     */
    private Integer sizeType;

    /**
     * 图像格式: 1 jpg 3 png
     */
    private Integer type;

    /**
     * 图片内容
     */
    private byte[] photo;
}
