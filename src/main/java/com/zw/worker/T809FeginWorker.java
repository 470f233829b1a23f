/*
 * Loops until the thread is interrupted, taking each message from T809FeginQueue and sending it
 * through FeginClient. A failed send is logged and the loop goes on to the next message.
 */
package com.zw.worker;

import com.zw.common.domain.message.Message;
import com.zw.fegin.FeginClient;
import com.zw.queue.T809FeginQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 809应答消息经Feign发往809网关
 */
public class T809FeginWorker implements Runnable {

    private Logger log = LoggerFactory.getLogger(T809FeginWorker.class);

    private T809FeginQueue queue;

    private FeginClient feginClient;

    public T809FeginWorker(T809FeginQueue t809FeginQueue, FeginClient feginClient) {
        this.queue = t809FeginQueue;
        this.feginClient = feginClient;
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                Message msg = queue.getMsg();
                feginClient.sendMessageTo809(msg);
            } catch (InterruptedException e) {
                // Sets the interrupt flag again so the while condition sees it and the loop ends.
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                log.error("T809-FEGIN发送消息异常:{}", e.getMessage(), e);
            }
        }
    }
}
