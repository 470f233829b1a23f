/*
 * Runs one Kafka consumer session on the platformToF3 topic. Each decoded T808Message is forwarded
 * to the device connection found by the mobile in the message description. The loop runs while the
 * GET_KAFKA_STATUS slot in KafkaVarible reads as working, and it stamps a last-active time after
 * each poll. More than 10 consecutive empty polls mark the slot stopped. After the loop the slot
 * is stopped and the consumer is closed, which lets KafkaScheduledService start a fresh
 * ConsumerThread later. Offsets are committed right after a non-empty poll, before its records are
 * handled.
 */
package com.zw.worker;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.device.AbstractDevice;
import com.zw.common.domain.message.Message;
import com.zw.common.domain.message.MsgDesc;
import com.zw.common.domain.t808.T808Message;
import com.zw.component.MyKafkaConfig;
import com.zw.handle.DeviceManager;
import com.zw.pcommon.KafkaKeyEnum;
import com.zw.pcommon.KafkaVarible;

import java.util.Arrays;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsumerThread implements Runnable {
    /**
     * 任务名称
     */
    private String runnableName;

    /***
     * 消费者实例
     */
    private KafkaConsumer<String, String> kafkaConsumer;

    /**
     * 日志类
     */
    private Logger logger = LoggerFactory.getLogger(ConsumerThread.class);

    /**
     * kafka配置
     */
    private MyKafkaConfig myKafkaConfig;

    /**
     * kafka配置信息
     */
    Properties properties;

    /**
     * DeviceManager
     */
    private DeviceManager deviceManager;

    /**
     * 构造
     * @param runnableName 任务名称
     * @param myKafkaConfig kafka配置
     * @param  deviceManager
     */
    public ConsumerThread(String runnableName, MyKafkaConfig myKafkaConfig,DeviceManager deviceManager) {
        // Only the properties are built here. The KafkaConsumer is created in run, on the thread
        // that uses it, since KafkaConsumer is not thread-safe.
        this.properties = myKafkaConfig.buildKafkaProperty();
        this.myKafkaConfig = myKafkaConfig;
        this.runnableName = runnableName;
        this.deviceManager = deviceManager;
    }

    @Override
    public void run() {
        // 创建订阅对象
        kafkaConsumer = new KafkaConsumer<String, String>(this.properties);
        String topicName = myKafkaConfig.getPlatformToF3();
        //根据订阅主题获取订阅列表
        kafkaConsumer.subscribe(Arrays.asList(topicName));
        Long workCount = 0L;
        int emptyCount = 0;
        logger.info(">>>>>[{}]kafka开始消费者连接<<<<<", runnableName);
        String kafkaKey = KafkaKeyEnum.GET_KAFKA_STATUS.toString();
        // The slot is marked working before the loop, so the loop condition can hold on entry.
        KafkaVarible.setKafkaStatusWorkIng(kafkaKey);
        while (KafkaVarible.getKafkaStatusWork(kafkaKey)) {
            try {
                //循环从主题中获取数据
                ConsumerRecords<String, String> consumerRecords = kafkaConsumer.poll(100);
                // The stamp is set after every poll, empty or not, so the scheduler's threshold
                // check of 10 sees this consumer as active while it idles.
                KafkaVarible.setKafkaLastTime(kafkaKey);
                if(consumerRecords.isEmpty()){
                    emptyCount++;
                    // Example: the 11th empty poll in a row stops the slot. Each of the first 10
                    // sleeps 3 seconds, so about 30 seconds without records ends the session.
                    if(emptyCount > 10){
                        KafkaVarible.stopKafkaStatusWork(kafkaKey);
                        // continue goes back to the loop condition, which now reads the stopped
                        // slot, instead of sleeping again.
                        continue;
                    }
                    //暂无数据
                    TimeUnit.SECONDS.sleep(3);
                    continue;
                }
                // Any record resets the idle count, so only consecutive empty polls end the
                // session.
                emptyCount = 0;
                //取到数据后获取offset偏移量 手动提交
                kafkaConsumer.commitSync();
                for (ConsumerRecord<String, String> item : consumerRecords) {
                    // A failure on one record is logged, and the rest of the batch is still
                    // processed.
                    try {
                        workCount++;
                        logger.info("[{}]接收Kafka-消息:{}", item.topic(), item.value());
                        // 消息处理
                        if (!StringUtils.isEmpty(item.value()) && !"null".equals(item.value())) {
                            // 消息原始格式处理
                            Message message = JSON.parseObject(item.value(), Message.class);
                            // 过滤平台间多余消息
                            if (!Objects.isNull(message) && !Objects.isNull(message.getData())
                                    && !Objects.isNull(message.getDesc())) {
                                // 实体化
                                T808Message t808Message = JSON.parseObject(JSON.toJSONString(message.getData()),T808Message.class);
                                // Records with an empty value, the literal "null", or missing data
                                // or desc never reach here. The data is round-tripped through JSON
                                // to turn the generic parsed object into a T808Message.
                                MsgDesc msgDesc = message.getDesc();
                                // The first target is looked up by the description's mobile, not
                                // by the mobile in the T808 header.
                                sendMessageToDeivece(msgDesc.getMobile(),t808Message);
                            }
                        }
                    }catch (Exception e){
                        logger.error("[{}]接收Kafka-消息:{}", item.topic(),e.getMessage(),e);
                    }
                }
            } catch (Exception ex) {
                logger.error("[{}]kafka获取消息数据:{}", runnableName,ex.getMessage(), ex);
            }
        }
        KafkaVarible.stopKafkaStatusWork(kafkaKey);
        logger.info(">>>>>[{}]kafka关闭消费者连接,当次共获取条[{}]数据<<<<<", runnableName,workCount);
        kafkaConsumer.close();
    }

    /**
     * 发送消息到设备
     * @param mobile
     * @param t808Message
     */
    private void sendMessageToDeivece(String mobile, T808Message t808Message){
        // The write happens only when the device exists and has a channel. When the lookup fails,
        // the second target below is still tried.
        AbstractDevice abstractDevice = deviceManager.getDeviceByIdentification(mobile);
        if(abstractDevice != null && abstractDevice.getChannel() != null){
            abstractDevice.writeAndFlush(t808Message);
        }
        // 开启宇通平台
        if(deviceManager.isYuTongEnable()){
            // 向宇通发送一条
            String tempMobile = "9"+t808Message.getMsgHead().getMobile();
            abstractDevice = deviceManager.getDeviceByIdentification(tempMobile);
            if(abstractDevice == null || abstractDevice.getChannel() == null){
                return;
            }
            T808Message tempYuTong = t808Message.clone();
            tempYuTong.getMsgHead().setMobile(tempMobile);
            abstractDevice.writeAndFlush(tempYuTong);
        }
    }
}
