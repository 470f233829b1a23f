package com.zw.common.domain.t808;

import java.util.List;

import lombok.Data;

/**
 * Web平台添加/删除转发设备(0xC05/0xD05)
 */
@Data
public class ThirdPlatFormSubscribe {

    /** 转发平台id */
    private String platId;

    /** 转发的终端标识 */
    private List<String> identifications;
}
