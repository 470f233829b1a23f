/*
 * Holds FTP connection settings bound from properties under the ftp prefix, such as ftp.host and
 * ftp.pwd. Spring fills them through the setters that Lombok generates.
 */
package com.zw.common.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * FTP服务器: 终端上传录像(0x9206)的目标, 也用于查询上传进度
 */
@Component
@ConfigurationProperties(prefix = "ftp")
@Data
public class FtpInfoConfig {

    private String host;

    private Integer port;

    private String name;

    private String pwd;

    /**
     * 上传根目录
     */
    private String path;
}
