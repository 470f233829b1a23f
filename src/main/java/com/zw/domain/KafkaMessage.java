/*
 * Lombok data holder for one outgoing Kafka record: topic, key and payload bytes.
 */
package com.zw.domain;

import lombok.Data;

/**
 * 待发送到Kafka的消息
 */
@Data
public class KafkaMessage {

    private String topic;

    /**
     * 分区键(监控对象ID)
     */
    private String key;

    /**
     * 消息内容(UTF-8 JSON)
     */
    private byte[] value;
}
