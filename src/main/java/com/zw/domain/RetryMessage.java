/*
 * Wraps one ProducerRecord with a String key and byte-array value so that a failed send can be
 * kept and sent again.
 */
package com.zw.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.apache.kafka.clients.producer.ProducerRecord;

/**
 * 发送失败待补发的Kafka消息
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RetryMessage {

    private ProducerRecord<String, byte[]> record;
}
