/*
 * Unbounded in-memory hand-off for 808 forwarding: producers call sendMsg, and a consumer blocks
 * in getMsg until a message arrives.
 */
package com.zw.queue;

import com.zw.common.component.AbstractManager;
import com.zw.common.domain.message.Message;

import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 808转发消息队列
 */
@Component
public class T808ForwardQueue extends AbstractManager {


    private Logger log = LoggerFactory.getLogger(T808ForwardQueue.class);
    private LinkedBlockingQueue<Message> queue = new LinkedBlockingQueue<>();

    private T808ForwardQueue() {

    }

    /**
     * 功能:获取消息
     * @return
     * @throws InterruptedException
     */
    public Message getMsg() throws InterruptedException {
        return queue.take();
    }

    public Integer getQueueSize(){
        return queue.size();
    }

    /**
     * 功能:发送消息
     */
    public void sendMsg(Message msg){
        try{
            // Once more than 65535 messages are waiting, all pending ones are dropped before the
            // new one is added, so the backlog starts again at one.
            if(queue.size()>65535){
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
