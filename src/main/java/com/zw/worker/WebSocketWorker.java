/*
 * Loops until interrupted, taking each WebSocketMsg from WebSocketQueue, which blocks while the
 * queue is empty. Each message's text goes through the STOMP template to
 * WebSocketConfig.DEVICE_TOPIC plus its device number, so only browsers subscribed to that device
 * receive it.
 */
package com.zw.worker;

import com.zw.common.domain.WebSocketMsg;
import com.zw.config.WebSocketConfig;
import com.zw.queue.WebSocketQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.messaging.simp.SimpMessagingTemplate;

/**
 * websocket数据推送worker：WebSocketQueue中的报文日志推送给订阅该设备的浏览器
 */
public class WebSocketWorker implements Runnable {
    private Logger log = LoggerFactory.getLogger(WebSocketWorker.class);

    private SimpMessagingTemplate simpMessagingTemplate;

    public WebSocketWorker(SimpMessagingTemplate simpMessagingTemplate) {
        this.simpMessagingTemplate = simpMessagingTemplate;
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                WebSocketMsg msg = WebSocketQueue.getMsg();
                simpMessagingTemplate.convertAndSend(WebSocketConfig.DEVICE_TOPIC + msg.getDeviceNumber(), msg.getMsg());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                // A failed push is logged and dropped, and the loop goes on.
                log.error("websocket数据推送异常：{}", e.getMessage(), e);
            }
        }
    }
}
