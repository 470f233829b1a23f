/*
 * Plain data holder for one access-platform record. status can be null, while type defaults to 0.
 */
package com.zw.common.domain;

import lombok.Data;

/**
 * 接入平台(808转发接入的第三方平台, zw_m_access_platform)
 */
@Data
public class AccessPlatform {

    private String id;

    private String platformName;

    private String ip;

    private int type;

    /**
     * 状态 1启用
     */
    private Integer status;
}
