/*
 * Binds vedio.check-server-host and vedio.check-port, or their camelCase forms, from configuration
 * into this Spring bean.
 */
package com.zw.common.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 视频服务器: 实时视频与回放的推流地址
 */
@Component
@ConfigurationProperties(prefix = "vedio")
@Data
public class VedioConfig {

    private String checkServerHost;

    private Integer checkPort;
}
