/*
 * Blocking in-memory hand-off for 809 messages: sendMsg enqueues, and getMsg blocks until a
 * message is available.
 */
package com.zw.queue;

import com.zw.common.component.AbstractManager;
import com.zw.common.domain.message.Message;

import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 809消息队列
 */
@Component
public class T809FeginQueue extends AbstractManager {


    private Logger log = LoggerFactory.getLogger(T809FeginQueue.class);
    private LinkedBlockingQueue<Message> queue = new LinkedBlockingQueue<>();

    private T809FeginQueue() {

    }

    /**
     * 功能:获取消息
     * @return
     * @throws InterruptedException
     */
    public Message getMsg() throws InterruptedException {
        return queue.take();
    }


    /**
     * 功能:发送消息
     */
    public void sendMsg(Message msg){
        try{
            // Above 16383 waiting messages the whole backlog is dropped, and then the new message
            // is queued on its own.
            if(queue.size()>16383){
                queue.clear();
            }
            queue.put(msg);
        }catch (Exception ex) {
        }
    }

    @Override
    public void cacheUselessClear() {

    }
}
