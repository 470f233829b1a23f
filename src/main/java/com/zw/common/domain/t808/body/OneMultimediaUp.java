/*
 * Lombok holder for a single-item command; both fields are boxed and start null.
 */
package com.zw.common.domain.t808.body;

import lombok.Data;

/**
 * 单条存储多媒体数据检索上传命令(0x8805)
 */
@Data
public class OneMultimediaUp {

    private Long ID;

    private Integer deleteSign;
}
