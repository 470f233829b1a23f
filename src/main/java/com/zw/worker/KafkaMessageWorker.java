/*
 * Drains KafkaMessageQueue into Kafka through the KafkaProducerHelper instance while the
 * TO_KAFKA_STATUS slot in KafkaVarible reads as working. Any failure while taking or sending a
 * message marks the slot stopped. After the loop the producer is flushed and closed, so
 * KafkaScheduledService can later start a new worker.
 */
package com.zw.worker;

import com.zw.component.MyKafkaConfig;
import com.zw.domain.KafkaMessage;
import com.zw.kafka.KafkaProducerHelper;
import com.zw.pcommon.KafkaKeyEnum;
import com.zw.pcommon.KafkaVarible;
import com.zw.queue.KafkaMessageQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * kafka 消息写入线程
 */
public class KafkaMessageWorker implements Runnable {

    private Logger log = LoggerFactory.getLogger(KafkaMessageWorker.class);

    private MyKafkaConfig myKafkaConfig;

    private KafkaMessageQueue queue;

    public KafkaMessageWorker(MyKafkaConfig myKafkaConfig,KafkaMessageQueue kafkaMessageQueue) {
        this.myKafkaConfig = myKafkaConfig;
        this.queue = kafkaMessageQueue;
    }

    @Override
    public void run() {
        //取出队列缓存消息
        KafkaMessage msg = null;
        String kafkaKey = KafkaKeyEnum.TO_KAFKA_STATUS.toString();
        // 写入当前线程状态，正常工作状态
        KafkaVarible.setKafkaStatusWorkIng(kafkaKey);
        KafkaProducerHelper kafkaProducerHelper = KafkaProducerHelper.getInstance();
        kafkaProducerHelper.init(this.myKafkaConfig.getBookers());
        //从队列中接收消息
        while (KafkaVarible.getKafkaStatusWork(kafkaKey)) {
            try {
                msg = queue.getMsg();
                // The last-active time is stamped after each message is taken and before it is
                // sent.
                KafkaVarible.setKafkaLastTime(kafkaKey);
                // 发送消息
                kafkaProducerHelper.sendKafkaMessage(msg);
            } catch (Exception e) {
                // Any exception, including a failed send, stops this worker's slot; the message is
                // not retried here.
                KafkaVarible.stopKafkaStatusWork(kafkaKey);
                log.error("Kafka-发送消息异常:{}", e.getMessage(), e);
            }
        }
        // 标记线程停止，写入状态
        KafkaVarible.stopKafkaStatusWork(kafkaKey);
        // 刷新并关闭生产者
        kafkaProducerHelper.flush();
        kafkaProducerHelper.close();
    }


}
