/*
 * Lombok holder of an upload reply; MultimediaAck11 extends it, and sum is not derived from ids.
 */
package com.zw.common.domain.t808.body.version13;

import java.util.List;
import lombok.Data;

/**
 * 多媒体数据上传应答(0x8800)
 */
@Data
public class MultimediaAck13 {

    private Long ID;

    private List<Integer> ids;

    private Integer msgSNACK;

    private Integer sum;
}
