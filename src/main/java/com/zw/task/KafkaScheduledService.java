/*
 * Every 3 seconds, starts Kafka worker tasks on the F3 executor pool when their status slot in
 * KafkaVarible is neither recently active nor marked working. The sending side starts a
 * RetryMessageWorker while KafkaQueue still holds messages, and otherwise a KafkaMessageWorker
 * over the shared KafkaMessageQueue. The receiving side starts a ConsumerThread. Before each
 * worker is handed to the pool, createKafkaStatusWork is called on its slot key; the same key,
 * joined to the current time, also names the task.
 */
package com.zw.task;

import com.zw.common.utils.DateTimeUtil;
import com.zw.component.F3ExecutorPoolCom;
import com.zw.component.MyKafkaConfig;
import com.zw.handle.DeviceManager;
import com.zw.pcommon.KafkaKeyEnum;
import com.zw.pcommon.KafkaVarible;
import com.zw.queue.KafkaMessageQueue;
import com.zw.queue.KafkaQueue;
import com.zw.worker.ConsumerThread;
import com.zw.worker.KafkaMessageWorker;
import com.zw.worker.RetryMessageWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class KafkaScheduledService {
    private Logger log = LoggerFactory.getLogger(KafkaScheduledService.class);

    @Autowired
    private KafkaMessageQueue kafkaMessageQueue;

    @Autowired
    private DeviceManager deviceManager;

    @Autowired
    private MyKafkaConfig myKafkaConfig;

    @Autowired
    private F3ExecutorPoolCom f3ExecutorPoolCom;


    /**
     * kafka重发消息
     */
    @Scheduled(cron = "0/3 * * * * *")
    public void checkToKafkaWorkerStatus(){
        try {
            KafkaKeyEnum name = KafkaKeyEnum.RETRY_KAFKA_STATUS;
            // A true result returns from the whole method, so while the retry slot is active even
            // the plain sending slot is not checked.
            boolean active = KafkaVarible.getKafkaLastTimeByThreshold(name.toString(), 10);
            if(active){
                return;
            }
            boolean isWork = KafkaVarible.getKafkaStatusWork(name.toString());
            if(isWork){
                return;
            }
            // At most one sending worker is started per tick. Pending retry messages take
            // precedence, and the plain worker is considered only when KafkaQueue is empty.
            if(KafkaQueue.getQueueSize() > 0){
                RetryMessageWorker retryMessageWorker = new RetryMessageWorker(myKafkaConfig);
                // The slot is created before submission, so it already exists when the worker
                // itself calls setKafkaStatusWorkIng on the same key.
                KafkaVarible.createKafkaStatusWork(name.toString());
                // The task name is the slot key, an underscore, and the time from
                // getNowTimeTommddhhmmss.
                f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable(name.toString()+"_"+ DateTimeUtil.getNowTimeTommddhhmmss(), retryMessageWorker);
            }else{
                name = KafkaKeyEnum.TO_KAFKA_STATUS;
                active = KafkaVarible.getKafkaLastTimeByThreshold(name.toString(), 10);
                if(active){
                    return;
                }
                isWork = KafkaVarible.getKafkaStatusWork(name.toString());
                if(isWork){
                    return;
                }
                KafkaMessageWorker kafkaMessageWorker = new KafkaMessageWorker(myKafkaConfig,kafkaMessageQueue);
                KafkaVarible.createKafkaStatusWork(name.toString());
                f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable(name.toString()+"_"+ DateTimeUtil.getNowTimeTommddhhmmss(), kafkaMessageWorker);
            }
        }catch (Exception e) {
            log.error("刷新发送kafka线程是否异常：{}", e.getMessage(), e);
        }
    }

    /**
     * kafka 消息定时消费
     */
    @Scheduled(cron = "0/3 * * * * *")
    public void checkGetKafkaWorkerStatus(){
        // Uses the same gating as the sending side, but on GET_KAFKA_STATUS. The generated thread
        // name is passed to the ConsumerThread for its logs and also names the executor task.
        try {
            KafkaKeyEnum name = KafkaKeyEnum.GET_KAFKA_STATUS;
            boolean active = KafkaVarible.getKafkaLastTimeByThreshold(name.toString(), 10);
            if(active){
                return;
            }
            boolean isWork = KafkaVarible.getKafkaStatusWork(name.toString());
            if(isWork){
                return;
            }
            String threadName = name.toString() + "_"+ DateTimeUtil.getNowTimeTommddhhmmss();
            ConsumerThread consumerThread = new ConsumerThread(threadName, myKafkaConfig,deviceManager);
            KafkaVarible.createKafkaStatusWork(name.toString());
            f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable(threadName, consumerThread);
        }catch (Exception e) {
            log.error("刷新发送kafka线程是否异常：{}", e.getMessage(), e);
        }
    }
}
