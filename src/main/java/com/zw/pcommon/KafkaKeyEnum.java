/*
 * Defines Kafka status keys as enum constants, each carrying its key string in a private field
 * that the constructor sets.
 */
package com.zw.pcommon;

public enum KafkaKeyEnum {
    // 返回队列的内部连接
    TO_KAFKA_STATUS("to_kafka_status"),
    // 端口数据重发
    RETRY_KAFKA_STATUS("retry_kafka_status"),
    // 推至web端实时数据
    GET_KAFKA_STATUS("to_kafka_status");

    private String name;

    private KafkaKeyEnum(String name) {
        this.name = name ;
    }
}
