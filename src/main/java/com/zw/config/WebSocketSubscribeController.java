/*
 * Receives a browser's subscription request and passes it to WebSocketManager.
 */
package com.zw.config;

import com.zw.common.domain.SubscriptionMsg;
import com.zw.handle.web.WebSocketManager;

import org.springframework.messaging.handler.annotation.MessageMapping;
import org.springframework.stereotype.Controller;

/**
 * 浏览器订阅设备报文日志：/app/subscribe
 */
@Controller
public class WebSocketSubscribeController {

    /**
     * Reached through the /app prefix set in WebSocketConfig. The payload is converted into
     * SubscriptionMsg. Because the method returns void, nothing is sent back to the client.
     */
    @MessageMapping("/subscribe")
    public void subscribe(SubscriptionMsg msg) {
        WebSocketManager.updateSubscriptionMsg(msg);
    }
}
