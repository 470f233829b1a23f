/*
 * Bundles a type code with a List of nested Face beans. Each Face carries a faceId, a certificate,
 * a pictureUrl with its urlType, and a pictureSource. Face is static, so it can be built without
 * an IdentitySend.
 */
package com.zw.common.domain.t808.body.vesionsafety;

import lombok.Data;

import java.util.List;

/**
 * 驾驶员身份信息下发(0x8E11)
 */
@Data
public class IdentitySend {

    /** 下发类型 */
    private Integer type;

    /** 人脸信息列表 */
    private List<Face> faceList;

    /**
     * 人脸信息项
     */
    @Data
    public static class Face {

        private String faceId;

        /** 从业资格证号 */
        private String certificate;

        /** 图片地址类型 */
        private Integer urlType;

        private String pictureUrl;

        /** 图片来源 */
        private Integer pictureSource;
    }
}
