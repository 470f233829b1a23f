/*
 * Loops until interrupted, taking each item from WebQueue and passing its data field to
 * WebClientManager for the client named in its clientId field. Exceptions are logged and the item
 * is dropped; this includes a ClassCastException when an item is not a JSONObject.
 */
package com.zw.worker;

import com.alibaba.fastjson.JSONObject;
import com.zw.handle.web.WebClientManager;
import com.zw.queue.WebQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * web服务器数据推送worker：WebQueue中的{clientId, data}发送给对应的Web客户端
 */
public class WebWorker implements Runnable {
    private Logger log = LoggerFactory.getLogger(WebWorker.class);

    private WebClientManager webClientManager;

    private WebQueue queue;

    public WebWorker(WebClientManager webClientManager, WebQueue queue) {
        this.webClientManager = webClientManager;
        this.queue = queue;
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                JSONObject msg = (JSONObject) queue.getMsg();
                webClientManager.sendMsgToClient(msg.getString("clientId"), msg.get("data"));
            } catch (InterruptedException e) {
                // Sets the interrupt flag again so the loop condition ends the thread.
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                log.error("web数据推送异常：{}", e.getMessage(), e);
            }
        }
    }
}
