/*
 * Passes arbitrary objects through an unbounded blocking queue: sendMsg adds them, getMsg blocks
 * for the next one, and getQueueSize reports the backlog.
 */
package com.zw.queue;

import com.zw.common.component.AbstractManager;

import java.util.concurrent.LinkedBlockingQueue;

import org.springframework.stereotype.Component;

@Component
public class WebQueue extends AbstractManager {
    private LinkedBlockingQueue<Object> queue;

    private WebQueue() {
        queue = new LinkedBlockingQueue<>();
    }

    public Object getMsg() throws InterruptedException {
        return queue.take();
    }

    public void sendMsg(Object msg) {
        try {
            // Once more than 20000 objects are waiting, the whole backlog is dropped before msg is
            // added.
            if (queue.size() > 20000)
                queue.clear();
            queue.put(msg);
        } catch (Exception e) {
        }
    }

    public Integer getQueueSize() {
        return queue.size();
    }

    @Override
    public void cacheUselessClear() {
        // LinkedBlockingQueue is a blocking queue
    }
}
