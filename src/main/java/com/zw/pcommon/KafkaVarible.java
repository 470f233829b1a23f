/*
 * Static registries keyed by a consumer type string track each Kafka consumer's lifecycle and the
 * time it last consumed. State codes are: absent means not created, 1 means created, 2 means
 * running. Callers move an entry from create to running to stop. The time map is written after
 * each consumption and compared against a threshold given in seconds.
 */
package com.zw.pcommon;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class KafkaVarible {
    /**
     * kafka 消费者当前状态
     */
    private static ConcurrentMap<String, Integer> KAFKA_STATUS = new ConcurrentHashMap<>();

    /**
     * kafka 消费者最后一次消费的时间；以毫秒为单位
     */
    private static ConcurrentMap<String, Long> LAST_KAFKA_TIME = new ConcurrentHashMap<>();

    /**
     * 获取kafka消费者状态 false 表示未创建，true 表示已创建或运行中；
     */
    public static boolean getKafkaStatusWork(String type) {
        return KAFKA_STATUS.getOrDefault(type, -1) != -1;
    }

    /**
     * 创建kafka消费者实例，此时不处于正在运行状态；
     */
    public static void createKafkaStatusWork(String type) {
        KAFKA_STATUS.put(type, 1);
    }

    /**
     * 获取kafka消费者实例后立即修改为运行状态
     */
    public static void setKafkaStatusWorkIng(String type) {
        KAFKA_STATUS.put(type, 2);
    }

    /**
     * 终止处于运行状态的kafka消费者实例
     */
    public static void stopKafkaStatusWork(String type) {
        // The two-argument remove deletes the entry only while its value is 2, so a consumer that
        // was created but never set running keeps value 1, and getKafkaStatusWork still reports
        // true for it.
        KAFKA_STATUS.remove(type, 2);
    }

    /**
     * 每次消费kafka 后更新 lastKafkaTime
     */
    public static void setKafkaLastTime(String type) {
        LAST_KAFKA_TIME.put(type, System.currentTimeMillis());
    }

    /**
     * 判断kafka消费者最后一次消费距今是否小于 time 秒
     *
     * @return true 表示在阈值内有过消费，false 表示从未消费或已超过阈值；
     */
    public static boolean getKafkaLastTimeByThreshold(String type, Integer time) {
        Long lastTime = LAST_KAFKA_TIME.getOrDefault(type, 0L);
        // A type that was never recorded defaults to 0, so a consumer that has never consumed
        // returns false instead of being measured from the epoch.
        if (lastTime < 1L) {
            return false;
        }
        Long nowTime = System.currentTimeMillis();
        // The threshold is in seconds and is scaled to milliseconds. For example, with time 30 and
        // a last consumption 20000 ms ago, 20000 < 30000 returns true. A null time throws on
        // unboxing.
        return nowTime - lastTime < time * 1000;
    }
}
