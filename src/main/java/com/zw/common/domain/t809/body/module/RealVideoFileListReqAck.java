package com.zw.common.domain.t809.body.module;

import lombok.Data;

import java.util.List;

/**
 * 音视频资源目录(主动上报0x1901, 查询应答0x1902)
 */
@Data
public class RealVideoFileListReqAck implements MainModule {

    /**
     * 应答结果
     */
    private Integer result;

    /**
     * 资源目录
     */
    private List<FileList> fileList;
}
