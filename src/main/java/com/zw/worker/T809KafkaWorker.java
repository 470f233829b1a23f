/*
 * Forwards 809 messages from the queue to Kafka until the thread is interrupted, serializing each
 * as UTF-8 JSON. A message stays in the local variable until it is sent, so a failed send is
 * retried with the same message on the next pass instead of being dropped.
 */
package com.zw.worker;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.message.Message;
import com.zw.component.MyKafkaConfig;
import com.zw.kafka.KafkaProducerHelper;
import com.zw.queue.T809KafkaQueue;

import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 转发809数据到kafka
 */
public class T809KafkaWorker implements Runnable
{
    private Logger log = LoggerFactory.getLogger(T809KafkaWorker.class);
    
    private T809KafkaQueue queue;
    
    private MyKafkaConfig myKafkaConfig;
    
    public T809KafkaWorker(MyKafkaConfig myKafkaConfig, T809KafkaQueue t809KafkaQueue)
    {
        this.queue = t809KafkaQueue;
        this.myKafkaConfig = myKafkaConfig;
    }
    
    @Override
    public void run()
    {
        Message msg = null;
        KafkaProducerHelper kafkaProducerHelper = new KafkaProducerHelper();
        while (!Thread.currentThread().isInterrupted())
        {
            try
            {
                // A new message is taken only after the previous one was sent and cleared.
                if (msg == null)
                    msg = queue.getMsg();
                try
                {
                    // The topic is the configured 809 output prefix joined to the platform id, for
                    // example prefix "out809" and platform "p1" give "out809-p1"; the monitor id
                    // is the record key.
                    kafkaProducerHelper.sendKafkaMessage(myKafkaConfig.getOutput809() + "-" + msg.getDesc().getT809PlatId(),
                            msg.getDesc().getMonitorId(),
                            JSON.toJSONString(msg).getBytes(Charset.forName("UTF-8")));
                    // Clearing only after a successful send is what makes a failure retry the same
                    // message.
                    msg = null;
                } catch (Exception ex)
                {
                    // Waits five seconds before the retry so a failing broker is not hit in a
                    // tight loop.
                    TimeUnit.SECONDS.sleep(5);
                    // This known error is logged without a stack trace to keep the log short.
                    if (ex.getMessage().contains("Dispatcher has no subscribers for channel"))
                    {
                        log.error("Kafka-809-发送消息异常:{}", ex.getMessage());
                        continue;
                    }
                    log.error("Kafka-809-发送消息异常:{}", ex.getMessage(), ex);
                }
            } catch (InterruptedException e)
            {
                // Restores the interrupt flag so the loop condition sees it and the worker stops.
                Thread.currentThread().interrupt();
            } catch (Exception e)
            {
                log.error("T808-809转发发送数据出错:", e.getMessage(), e);
            }
        }
    }
}
