/*
 * Holds retry messages in a static, unbounded queue shared by every instance. Producers add with
 * putRetryMessage and a consumer takes with getRetryMessage.
 */
package com.zw.queue;

import com.zw.common.component.AbstractManager;
import com.zw.domain.RetryMessage;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 说明:补发消息队列层
 */
public class KafkaQueue extends AbstractManager {


    private Logger log = LoggerFactory.getLogger(KafkaQueue.class);

    /**
     * 功能:获取补发数据
     *
     * @return
     * @throws InterruptedException
     */
    public static RetryMessage getRetryMessage() throws InterruptedException {
        // Waits at most one second and returns null if nothing arrived, so callers must handle
        // null.
        return queue.poll(1, TimeUnit.SECONDS);
    }

    private static LinkedBlockingQueue<RetryMessage> queue = new LinkedBlockingQueue<>();

    /**
     * 添加补发
     */
    public static void putRetryMessage(RetryMessage retryMessage) {
        try {
            queue.put(retryMessage);
        } catch (Exception ex) {
        }
    }

    public static Integer getQueueSize() {
        return queue.size();
    }

    @Override
    public void cacheUselessClear() {

    }
}
