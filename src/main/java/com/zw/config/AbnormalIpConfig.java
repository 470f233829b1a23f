/*
 * Binds the abnormal.* properties that control which connecting IPs are tracked and which are
 * refused. Lombok generates the getters and setters used for binding.
 */
package com.zw.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

import java.util.HashSet;
import java.util.Set;

/**
 * 异常连接IP检测配置(abnormal.*): 关闭检测时所有IP都可接入且不跟踪
 */
@Component
@ConfigurationProperties(prefix = "abnormal")
@Data
public class AbnormalIpConfig {

    /**
     * 是否启用异常连接检测
     */
    private boolean enable;

    /**
     * 连接后未上传有效数据的最长时间(秒), 超时关闭链路并暂停该IP接入
     */
    private Integer invalidIpTime = 60;

    /**
     * 信任的IP(不跟踪)
     */
    private Set<String> accessIps = new HashSet<>();

    /**
     * 拒绝接入的IP
     */
    private Set<String> resuseIps = new HashSet<>();

    /**
     * 是否免检IP: 未启用检测时所有IP免检
     */
    public boolean checkAccessIp(String ip) {
        // For example, with enable false every IP counts as exempt. With enable true, only IPs
        // listed in accessIps are exempt.
        return !enable || accessIps.contains(ip);
    }

    /**
     * 是否拒绝接入的IP
     */
    public boolean checkResuseIp(String ip) {
        // The refusal list applies whether or not detection is enabled.
        return resuseIps.contains(ip);
    }
}
