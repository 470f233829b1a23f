/*
 * Buffers UnknowDeviceBean entries in an unbounded blocking queue: putUnknowDevice adds them,
 * getMsg blocks until one is available and returns it typed as Object, and getQueueSize reports
 * the current backlog.
 */
package com.zw.queue;

import com.zw.common.component.AbstractManager;
import com.zw.common.domain.UnknowDeviceBean;

import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class UnknowDeviceQueue extends AbstractManager {
    private Logger log = LoggerFactory.getLogger(UnknowDeviceQueue.class);
    private LinkedBlockingQueue<UnknowDeviceBean> queue;

    private UnknowDeviceQueue() {
        queue = new LinkedBlockingQueue<>();
    }

    public Object getMsg() throws InterruptedException {
        return queue.take();
    }

    public Integer getQueueSize() {
        return queue.size();
    }

    public void putUnknowDevice(UnknowDeviceBean msg) {
        try {
            // put on an unbounded LinkedBlockingQueue never waits for space; an exception, such as
            // the NullPointerException from a null bean, is logged and the bean is not queued.
            queue.put(msg);
        } catch (Exception ex) {
            log.error("exception:" + ex.getMessage(), ex);
        }
    }

    @Override
    public void cacheUselessClear() {
        // LinkedBlockingQueue is a blocking queue
    }
}
