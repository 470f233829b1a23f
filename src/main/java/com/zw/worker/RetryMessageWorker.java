/*
 * Drains the retry queue and resends each stored producer record to Kafka through the shared
 * producer helper, which it initializes with the configured brokers. A status flag under the retry
 * key marks the work as running, and the loop runs only while that flag reads true.
 */
package com.zw.worker;

import com.zw.component.MyKafkaConfig;
import com.zw.domain.KafkaMessage;
import com.zw.domain.RetryMessage;
import com.zw.kafka.KafkaProducerHelper;
import com.zw.pcommon.KafkaKeyEnum;
import com.zw.pcommon.KafkaVarible;
import com.zw.queue.KafkaQueue;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RetryMessageWorker implements Runnable {
    private Logger log = LoggerFactory.getLogger(RetryMessageWorker.class);

    private MyKafkaConfig myKafkaConfig;

    public RetryMessageWorker(MyKafkaConfig myKafkaConfig) {
        this.myKafkaConfig = myKafkaConfig;
    }

    @Override
    public void run() {
        KafkaMessage msg = null;
        String kafkaKey = KafkaKeyEnum.RETRY_KAFKA_STATUS.toString();
        // The flag must be set before the loop condition is checked, or the loop would not run at
        // all.
        KafkaVarible.setKafkaStatusWorkIng(kafkaKey);
        KafkaProducerHelper kafkaProducerHelper = KafkaProducerHelper.getInstance();
        kafkaProducerHelper.init(myKafkaConfig.getBookers());
        RetryMessage retryMessage = null;
        while (KafkaVarible.getKafkaStatusWork(kafkaKey)) {
            try {
                retryMessage = KafkaQueue.getRetryMessage();
                // An empty queue ends the work: the flag is cleared and the method returns without
                // reaching the flush and close below.
                if (!Objects.isNull(retryMessage)){
                    // Records the time of the latest send under the same key.
                    KafkaVarible.setKafkaLastTime(kafkaKey);
                    kafkaProducerHelper.sendProducerRecord(retryMessage.getRecord());
                }else{
                    KafkaVarible.stopKafkaStatusWork(kafkaKey);
                    return;
                }
            } catch (Exception e) {
                // Clearing the flag on any send failure makes the loop condition false, so one
                // failure ends the run and leads to flush and close.
                KafkaVarible.stopKafkaStatusWork(kafkaKey);
                log.error("Kafka-发送消息异常:{}", e.getMessage(), e);
            }
        }
        KafkaVarible.stopKafkaStatusWork(kafkaKey);
        kafkaProducerHelper.flush();
        kafkaProducerHelper.close();
    }
}
