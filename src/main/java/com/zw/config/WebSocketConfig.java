/*
 * Sets up STOMP over WebSocket with one endpoint, an in-memory broker for /topic destinations and
 * /app for client-to-server messages handled by @MessageMapping methods.
 */
package com.zw.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.messaging.simp.config.MessageBrokerRegistry;
import org.springframework.web.socket.config.annotation.EnableWebSocketMessageBroker;
import org.springframework.web.socket.config.annotation.StompEndpointRegistry;
import org.springframework.web.socket.config.annotation.WebSocketMessageBrokerConfigurer;

/**
 * 浏览器报文日志(STOMP over WebSocket)：连接 /websocket，向 /app/subscribe 发送订阅信息
 * {deviceNumber, mobile, plateNumber}，订阅 /topic/device/{deviceNumber} 接收该设备的原始报文
 */
@Configuration
@EnableWebSocketMessageBroker
public class WebSocketConfig implements WebSocketMessageBrokerConfigurer {

    /** 设备报文推送地址前缀，后接设备编号 */
    public static final String DEVICE_TOPIC = "/topic/device/";

    /**
     * Clients connect here; the "*" origin pattern accepts any origin.
     */
    @Override
    public void registerStompEndpoints(StompEndpointRegistry registry) {
        // 页面由Web平台提供，跨域访问
        registry.addEndpoint("/websocket").setAllowedOriginPatterns("*");
    }

    @Override
    public void configureMessageBroker(MessageBrokerRegistry registry) {
        // A simple broker keeps subscriptions in memory, so they are lost when the process
        // restarts.
        registry.enableSimpleBroker("/topic");
        // With this prefix, a client sending to /app/subscribe reaches a
        // @MessageMapping("/subscribe") handler.
        registry.setApplicationDestinationPrefixes("/app");
    }
}
