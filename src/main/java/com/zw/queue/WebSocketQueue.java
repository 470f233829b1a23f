package com.zw.queue;

import com.zw.common.domain.WebSocketMsg;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 发往浏览器日志页（STOMP）的报文队列：WebSocketManager 写入，WebSocketWorker 取出
 */
public final class WebSocketQueue {

    private static final LinkedBlockingQueue<WebSocketMsg> QUEUE = new LinkedBlockingQueue<>();

    private WebSocketQueue() {
    }

    public static void sendMsg(WebSocketMsg msg) {
        // Like WebQueue, a backlog past 20000 is dropped to keep memory bounded.
        if (QUEUE.size() > 20000) {
            QUEUE.clear();
        }
        QUEUE.offer(msg);
    }

    /**
     * Blocks the caller until a message is queued.
     */
    public static WebSocketMsg getMsg() throws InterruptedException {
        return QUEUE.take();
    }
}
