/*
 * Buffers Message objects in an unbounded blocking queue: sendMsg adds them and getMsg blocks
 * until one arrives. A backlog above 16383 entries is discarded whole before the new message is
 * added.
 */
package com.zw.queue;

import com.zw.common.component.AbstractManager;
import com.zw.common.domain.message.Message;

import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class T809KafkaQueue extends AbstractManager {
    private Logger log = LoggerFactory.getLogger(T809KafkaQueue.class);
    private LinkedBlockingQueue<Message> queue;

    private T809KafkaQueue() {
        queue = new LinkedBlockingQueue<>();
    }

    public Message getMsg() throws InterruptedException {
        return queue.take();
    }

    public void sendMsg(Message msg) {
        try {
            // With 16384 messages waiting, all of them are dropped and only msg remains.
            if (queue.size() > 16383)
                queue.clear();
            queue.put(msg);
        } catch (Exception e) {
        }
    }

    @Override
    public void cacheUselessClear() {
        // LinkedBlockingQueue is a blocking queue
    }
}
