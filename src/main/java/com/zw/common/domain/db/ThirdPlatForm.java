/*
 * Address and description of one forwarding target. platformPort is 0 when not set.
 */
package com.zw.common.domain.db;

import lombok.Data;

/**
 * 第三方转发平台(zw_m_third_platform)
 */
@Data
public class ThirdPlatForm {

    private String id;

    private String platformIp;

    private int platformPort;

    private String description;
}
