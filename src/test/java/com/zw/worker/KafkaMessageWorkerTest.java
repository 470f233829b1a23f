/*
 * Checks the Kafka output side against a real broker. A message sent with TO_ACTIVE_SAFETY through
 * sendToStorageMsg and drained by a KafkaMessageWorker thread must appear, keyed by its monitor
 * id, with the same value on both the storage and the safety topics. A record the producer rejects
 * must land in KafkaQueue's retry queue, and a retry message queued by hand must be sent once
 * checkToKafkaWorkerStatus runs. awaitValue finds records by key with a fresh consumer.
 */
package com.zw.worker;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.message.Message;
import com.zw.common.domain.message.MsgDesc;
import com.zw.common.paasenum.MessageSendTypeEnum;
import com.zw.component.MyKafkaConfig;
import com.zw.domain.RetryMessage;
import com.zw.handle.CoreContextTest;
import com.zw.kafka.KafkaProducerHelper;
import com.zw.queue.KafkaMessageQueue;
import com.zw.queue.KafkaQueue;
import com.zw.task.KafkaScheduledService;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Properties;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * Queued messages go out to their Kafka topics; a failed send is queued and sent again
 */
class KafkaMessageWorkerTest extends CoreContextTest {

    @Autowired
    private KafkaMessageQueue kafkaMessageQueue;

    @Autowired
    private MyKafkaConfig kafkaConfig;

    @Autowired
    private KafkaScheduledService kafkaScheduledService;

    @Test
    void safetyLocationGoesToStorageAndSafetyTopics() throws Exception {
        // A random monitor id keeps this run's record apart from older ones on the same topics.
        String monitorId = UUID.randomUUID().toString();
        MsgDesc desc = new MsgDesc();
        desc.setMonitorId(monitorId);
        desc.setSendType(MessageSendTypeEnum.TO_ACTIVE_SAFETY.value);
        Message message = new Message();
        message.setDesc(desc);
        message.setData("location");

        // Started before the message is queued; it is interrupted in finally and joined for up to
        // 10 seconds.
        Thread worker = new Thread(new KafkaMessageWorker(kafkaConfig, kafkaMessageQueue));
        worker.start();
        try {
            kafkaMessageQueue.sendToStorageMsg(message);
            String storage = awaitValue(kafkaConfig.getOutputstorage(), monitorId);
            assertEquals(monitorId, JSON.parseObject(storage, Message.class).getDesc().getMonitorId());
            // The safety topic must carry exactly the same value as the storage topic.
            assertEquals(storage, awaitValue(kafkaConfig.getOutputsafety(), monitorId));
        } finally {
            worker.interrupt();
            worker.join(10000);
        }
    }

    @Test
    void failedSendIsQueuedAndTheScheduledRetryWorkerSendsIt() throws Exception {
        KafkaProducerHelper helper = KafkaProducerHelper.getInstance();
        // The shared producer is pointed at the configured brokers before any send.
        helper.init(kafkaConfig.getBookers());
        // larger than the producer's max.request.size: the send fails
        ProducerRecord<String, byte[]> tooLarge = new ProducerRecord<>("f3-core-test", "big", new byte[2 * 1024 * 1024]);
        helper.sendProducerRecord(tooLarge);
        // The failed record itself, equal to the one sent, is what sits in the retry queue.
        RetryMessage failed = KafkaQueue.getRetryMessage();
        assertNotNull(failed);
        assertEquals(tooLarge, failed.getRecord());

        String key = UUID.randomUUID().toString();
        byte[] value = key.getBytes(StandardCharsets.UTF_8);
        // The key is random and the value is the key's own bytes, so the value read back can be
        // compared exactly.
        KafkaQueue.putRetryMessage(new RetryMessage(new ProducerRecord<>("f3-core-test", key, value)));
        // Runs the scheduled check directly instead of waiting for its schedule.
        kafkaScheduledService.checkToKafkaWorkerStatus();
        assertArrayEquals(value, awaitValue("f3-core-test", key).getBytes(StandardCharsets.UTF_8));
    }

    private String awaitValue(String topic, String key) {
        Properties properties = new Properties();
        properties.put("bootstrap.servers", kafkaConfig.getBookers());
        // A new group has no committed offsets, so reading starts from the earliest record and
        // finds ones written before the subscription.
        properties.put("group.id", "core-test-" + UUID.randomUUID());
        properties.put("auto.offset.reset", "earliest");
        try (KafkaConsumer<String, byte[]> consumer =
                 new KafkaConsumer<>(properties, new StringDeserializer(), new ByteArrayDeserializer())) {
            consumer.subscribe(Collections.singletonList(topic));
            // Polls in 500 ms steps for up to 60 seconds, skipping records whose key differs.
            long end = System.currentTimeMillis() + 60000;
            while (System.currentTimeMillis() < end) {
                for (ConsumerRecord<String, byte[]> record : consumer.poll(Duration.ofMillis(500))) {
                    if (key.equals(record.key())) {
                        return new String(record.value(), StandardCharsets.UTF_8);
                    }
                }
            }
        }
        // Reached only when the deadline passes without a matching key.
        throw new AssertionError("no record " + key + " on " + topic);
    }
}
