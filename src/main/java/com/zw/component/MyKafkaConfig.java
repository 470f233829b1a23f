/*
 * Holds Kafka settings bound from the myKafka.* properties and builds a consumer configuration
 * from them. Of the bound values, buildKafkaProperty reads only the broker list. It hard-codes the
 * group, poll, heartbeat, commit, offset and deserializer settings. The retry, ack, batch, buffer
 * and topic values are only exposed through getters for other code. Value-style equals, hashCode
 * and toString cover all ten bound fields.
 */
package com.zw.component;

import java.util.Properties;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * kafka 配置类
 */
@Component
public class MyKafkaConfig {
    /**
     * Broker list; becomes bootstrap.servers in buildKafkaProperty.
     */
    @Value("${myKafka.bookers}")
    private String bookers;
    /**
     * Bound value not read inside this class; available through getRetry.
     */
    @Value("${myKafka.retry}")
    private Integer retry;
    /**
     * Kept as a String, so a value such as "all" or "1" binds unchanged.
     */
    @Value("${myKafka.ack}")
    private String ack;
    /**
     * Integer binding, so a non-numeric property value makes binding fail at startup.
     */
    @Value("${myKafka.batchSize}")
    private Integer batchSize;
    @Value("${myKafka.bufferMemory}")
    private Integer bufferMemory;
    /**
     * Topic name property; this and the three output topics below are not used by
     * buildKafkaProperty.
     */
    @Value("${myKafka.producer.topic.output808}")
    private String output808;
    @Value("${myKafka.producer.topic.output809}")
    private String output809;
    @Value("${myKafka.producer.topic.outputstorage}")
    private String  outputstorage;
    @Value("${myKafka.producer.topic.outputsafety}")
    private String   outputsafety;
    /**
     * Name of the consumer topic, exposed only through getPlatformToF3.
     */
    @Value("${myKafka.consumer.topic.platformToF3}")
    private String  platformToF3;

    /**
     * 设置kafka 配置信息
     */
    public Properties buildKafkaProperty(){
        // A new Properties object is built on each call, so a caller may change its copy without
        // affecting others.
        Properties properties = new Properties();
        properties.put("bootstrap.servers",bookers);
        // Fixed group id: every process built from this config joins one consumer group and shares
        // the topic partitions.
        properties.put("group.id","paas_cloud_f3_protocol");
        // Stored as an Integer, unlike the string values around it. Each poll returns at most 50
        // records.
        properties.put("max.poll.records", 50);
        // If handling one batch takes longer than 60 s between polls, the consumer leaves the
        // group and its partitions are reassigned.
        properties.put("max.poll.interval.ms", "60000");

        // Kafka requires the heartbeat interval to be below session.timeout.ms; here it is 1 s
        // against 30 s.
        properties.put("heartbeat.interval.ms","1000");
        // 自动提交位置
        properties.put("enable.auto.commit","false");
        // A consumer whose heartbeats stop for 30 s is considered dead, and a rebalance follows.
        properties.put("session.timeout.ms","30000");
        // auto.offset.reset这个配置项，可能的值有 [latest , earliest, none]
        //earliest 当各分区下有已提交的offset时，从提交的offset开始消费；无提交的offset时，从头开始消费
        properties.put("auto.offset.reset","earliest");

        // Keys and values are read as strings, so any parsing of the payload happens after poll.
        properties.put("key.deserializer","org.apache.kafka.common.serialization.StringDeserializer");
        properties.put("value.deserializer","org.apache.kafka.common.serialization.StringDeserializer");
        return properties;
    }

    public String getBookers() {
        return bookers;
    }

    public Integer getRetry() {
        return retry;
    }

    public String getAck() {
        return ack;
    }

    public Integer getBatchSize() {
        return batchSize;
    }

    public Integer getBufferMemory() {
        return bufferMemory;
    }

    public String getOutput808() {
        return output808;
    }

    public String getOutput809() {
        return output809;
    }

    public String getOutputstorage() {
        return outputstorage;
    }

    public String getOutputsafety() {
        return outputsafety;
    }

    public String getPlatformToF3() {
        return platformToF3;
    }

    /**
     * Setters let the bound values be replaced after injection; buildKafkaProperty reads bookers
     * at call time, so a new value applies to later calls.
     */
    public void setBookers(String bookers) {
        this.bookers = bookers;
    }

    public void setRetry(Integer retry) {
        this.retry = retry;
    }

    public void setAck(String ack) {
        this.ack = ack;
    }

    public void setBatchSize(Integer batchSize) {
        this.batchSize = batchSize;
    }

    public void setBufferMemory(Integer bufferMemory) {
        this.bufferMemory = bufferMemory;
    }

    public void setOutput808(String output808) {
        this.output808 = output808;
    }

    public void setOutput809(String output809) {
        this.output809 = output809;
    }

    public void setOutputstorage(String outputstorage) {
        this.outputstorage = outputstorage;
    }

    public void setOutputsafety(String outputsafety) {
        this.outputsafety = outputsafety;
    }

    public void setPlatformToF3(String platformToF3) {
        this.platformToF3 = platformToF3;
    }

    /**
     * Two configs are equal when all ten fields match, with null equal only to null. The canEqual
     * check lets a subclass refuse equality with this type.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof MyKafkaConfig)) return false;
        final MyKafkaConfig other = (MyKafkaConfig) o;
        // Asking the other object keeps equality symmetric when one side is a subclass that
        // overrides canEqual.
        if (!other.canEqual(this)) return false;
        final Object this$bookers = this.getBookers();
        final Object other$bookers = other.getBookers();
        if (this$bookers == null ? other$bookers != null : !this$bookers.equals(other$bookers)) return false;
        final Object this$retry = this.getRetry();
        final Object other$retry = other.getRetry();
        if (this$retry == null ? other$retry != null : !this$retry.equals(other$retry)) return false;
        final Object this$ack = this.getAck();
        final Object other$ack = other.getAck();
        if (this$ack == null ? other$ack != null : !this$ack.equals(other$ack)) return false;
        final Object this$batchSize = this.getBatchSize();
        final Object other$batchSize = other.getBatchSize();
        if (this$batchSize == null ? other$batchSize != null : !this$batchSize.equals(other$batchSize)) return false;
        final Object this$bufferMemory = this.getBufferMemory();
        final Object other$bufferMemory = other.getBufferMemory();
        if (this$bufferMemory == null ? other$bufferMemory != null : !this$bufferMemory.equals(other$bufferMemory))
            return false;
        final Object this$output808 = this.getOutput808();
        final Object other$output808 = other.getOutput808();
        if (this$output808 == null ? other$output808 != null : !this$output808.equals(other$output808)) return false;
        final Object this$output809 = this.getOutput809();
        final Object other$output809 = other.getOutput809();
        if (this$output809 == null ? other$output809 != null : !this$output809.equals(other$output809)) return false;
        final Object this$outputstorage = this.getOutputstorage();
        final Object other$outputstorage = other.getOutputstorage();
        if (this$outputstorage == null ? other$outputstorage != null : !this$outputstorage.equals(other$outputstorage))
            return false;
        final Object this$outputsafety = this.getOutputsafety();
        final Object other$outputsafety = other.getOutputsafety();
        if (this$outputsafety == null ? other$outputsafety != null : !this$outputsafety.equals(other$outputsafety))
            return false;
        final Object this$platformToF3 = this.getPlatformToF3();
        final Object other$platformToF3 = other.getPlatformToF3();
        if (this$platformToF3 == null ? other$platformToF3 != null : !this$platformToF3.equals(other$platformToF3))
            return false;
        return true;
    }

    /**
     * Subclasses that add state override this so that they are not equal to a plain MyKafkaConfig.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof MyKafkaConfig;
    }

    /**
     * Folds the fields in order as result * 59 + fieldHash, using 43 for null. A null bookers
     * first gives 1 * 59 + 43 = 102. Calling a setter changes the hash, so an instance keyed in a
     * hash set or map is lost after mutation.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $bookers = this.getBookers();
        result = result * PRIME + ($bookers == null ? 43 : $bookers.hashCode());
        final Object $retry = this.getRetry();
        result = result * PRIME + ($retry == null ? 43 : $retry.hashCode());
        final Object $ack = this.getAck();
        result = result * PRIME + ($ack == null ? 43 : $ack.hashCode());
        final Object $batchSize = this.getBatchSize();
        result = result * PRIME + ($batchSize == null ? 43 : $batchSize.hashCode());
        final Object $bufferMemory = this.getBufferMemory();
        result = result * PRIME + ($bufferMemory == null ? 43 : $bufferMemory.hashCode());
        final Object $output808 = this.getOutput808();
        result = result * PRIME + ($output808 == null ? 43 : $output808.hashCode());
        final Object $output809 = this.getOutput809();
        result = result * PRIME + ($output809 == null ? 43 : $output809.hashCode());
        final Object $outputstorage = this.getOutputstorage();
        result = result * PRIME + ($outputstorage == null ? 43 : $outputstorage.hashCode());
        final Object $outputsafety = this.getOutputsafety();
        result = result * PRIME + ($outputsafety == null ? 43 : $outputsafety.hashCode());
        final Object $platformToF3 = this.getPlatformToF3();
        result = result * PRIME + ($platformToF3 == null ? 43 : $platformToF3.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints every field, including the broker list.
        return "MyKafkaConfig(bookers=" + this.getBookers() + ", retry=" + this.getRetry() + ", ack=" + this.getAck() + ", batchSize=" + this.getBatchSize() + ", bufferMemory=" + this.getBufferMemory() + ", output808=" + this.getOutput808() + ", output809=" + this.getOutput809() + ", outputstorage=" + this.getOutputstorage() + ", outputsafety=" + this.getOutputsafety() + ", platformToF3=" + this.getPlatformToF3() + ")";
    }
}
