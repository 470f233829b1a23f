/*
 * Wraps one lazily created Kafka producer behind a shared instance. Any record that fails, whether
 * send throws or the callback reports an error, goes to KafkaQueue as a RetryMessage. init stores
 * the bootstrap address in a static field and creates the producer. close drops the producer, so
 * the next send or init builds a new one with the last stored address. Producer creation, flush
 * and close are synchronized on the instance.
 */
package com.zw.kafka;

import com.zw.domain.KafkaMessage;
import com.zw.domain.RetryMessage;
import com.zw.queue.KafkaQueue;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.ByteArraySerializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Properties;

/**
 * Kafka生产者: 发送失败的记录放入补发队列(KafkaQueue)
 */
public class KafkaProducerHelper {

    private static final Logger log = LoggerFactory.getLogger(KafkaProducerHelper.class);

    /**
     * Shared instance; its producer is created only on the first init or send.
     */
    private static final KafkaProducerHelper INSTANCE = new KafkaProducerHelper();

    /**
     * 最近一次init的Kafka地址, 供未init的实例使用
     */
    private static volatile String bootstrapServers;

    /**
     * Null until first use and again after close; read and written only under the instance lock.
     */
    private KafkaProducer<String, byte[]> producer;

    public static KafkaProducerHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 设置Kafka地址, 生产者未创建或已关闭时重新创建
     */
    public synchronized void init(String bootstrap) {
        // Set before getProducer so a new producer uses it; an existing producer is kept and does
        // not switch to the new address.
        bootstrapServers = bootstrap;
        getProducer();
    }

    /**
     * 发送队列消息
     */
    public void sendKafkaMessage(KafkaMessage message) {
        sendKafkaMessage(message.getTopic(), message.getKey(), message.getValue());
    }

    /**
     * 发送消息
     */
    public void sendKafkaMessage(String topic, String key, byte[] value) {
        sendProducerRecord(new ProducerRecord<>(topic, key, value));
    }

    /**
     * 发送记录, 失败的记录放入补发队列
     */
    public void sendProducerRecord(ProducerRecord<String, byte[]> record) {
        try {
            // Sending is asynchronous; the callback runs on the producer's I/O thread once the
            // broker answers or the record times out.
            getProducer().send(record, (metadata, ex) -> {
                if (ex != null) {
                    retry(record, ex);
                }
            });
        } catch (Exception ex) {
            // Synchronous failures are retried the same way, including the NullPointerException
            // Properties throws when no address was ever set.
            retry(record, ex);
        }
    }

    /**
     * Blocks until buffered records are sent or fail; does nothing when no producer exists.
     */
    public synchronized void flush() {
        if (producer != null) {
            producer.flush();
        }
    }

    /**
     * 关闭生产者, 下次发送时重新创建
     */
    public synchronized void close() {
        if (producer != null) {
            // Closing waits for buffered records before returning.
            producer.close();
            producer = null;
        }
    }

    private synchronized KafkaProducer<String, byte[]> getProducer() {
        if (producer == null) {
            Properties properties = new Properties();
            // Read only when a producer is built, so a later init affects only producers created
            // after it.
            properties.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
            properties.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
            properties.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, ByteArraySerializer.class.getName());
            producer = new KafkaProducer<>(properties);
        }
        return producer;
    }

    private void retry(ProducerRecord<String, byte[]> record, Exception ex) {
        log.error("Kafka[{}]发送失败, 加入补发队列:{}", record.topic(), ex.getMessage());
        // The record is wrapped as it is, so topic, key and value are retried unchanged.
        KafkaQueue.putRetryMessage(new RetryMessage(record));
    }
}
