/*
 * Starts the protocol service as a Spring Boot application, turning on @Scheduled methods and
 * Feign client interfaces found by scanning under this package.
 */
package com.zw;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 协议服务启动类
 */
@SpringBootApplication
@EnableScheduling
@EnableFeignClients
public class F3ProtocolApplication {

    public static void main(String[] args) {
        SpringApplication.run(F3ProtocolApplication.class, args);
    }
}
