/*
 * Resource list reply: a serial number, a count and the items, each item using the same shape as a
 * query filter.
 */
package com.zw.common.domain.t808.video;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

import java.util.List;

/**
 * 终端上传音视频资源列表 0x1205
 */
@Data
public class VideoResourcesList implements T808MsgBody {
    private Integer msgSn;
    /**
     * The count is stored apart from the list, so nothing here keeps the two equal.
     */
    private Long resourceCount;
    private List<VideoResources> resourcesList;
}
