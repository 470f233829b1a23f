package com.zw.protocol.server.start;

import static org.junit.jupiter.api.Assertions.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.handle.CoreContextTest;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.embedded.EmbeddedChannel;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.PartitionInfo;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.jupiter.api.AfterEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Terminals of the other device protocols, each played through the pipeline DeviceServerStart
 * builds for a connection, against the program's context and the local services.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.NONE)
abstract class DeviceTerminalTestBase extends CoreContextTest {

    static final AtomicInteger PORT = new AtomicInteger(30000);

    @Autowired
    DeviceServerStart start;
    @Autowired
    DeviceManager deviceManager;
    @Autowired
    RegisterManager registerManager;
    @Value("${myKafka.bookers}")
    private String brokers;
    @Value("${myKafka.producer.topic.outputstorage}")
    private String storageTopic;

    final List<Channel> channels = new ArrayList<>();
    private KafkaConsumer<String, String> consumer;

    @AfterEach
    void closeAll() {
        channels.forEach(Channel::close);
        if (consumer != null) {
            consumer.close();
        }
    }

    /**
     * A connection with its own remote address
     */
    EmbeddedChannel terminal(ChannelHandler... handlers) {
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", PORT.incrementAndGet());
        EmbeddedChannel ch = new EmbeddedChannel(handlers) {
            @Override
            protected SocketAddress remoteAddress0() {
                return address;
            }
        };
        channels.add(ch);
        return ch;
    }

    /**
     * Binds a device to a new vehicle and loads the bound monitors as the program does at start;
     * returns the monitor id
     */
    String bound(String deviceType, String deviceNumber, String sim) {
        String monitorId = bind("vehicle", "P" + sim, deviceType, deviceNumber, sim);
        registerManager.initMonitorInfo();
        return monitorId;
    }

    /**
     * Reads the storage topic from its end; on a new broker the topic has no partitions yet, so they
     * are asked for again until there are some
     */
    void listenStorage() throws InterruptedException {
        Properties p = new Properties();
        p.put("bootstrap.servers", brokers);
        p.put("group.id", "terminals-" + UUID.randomUUID());
        p.put("key.deserializer", StringDeserializer.class.getName());
        p.put("value.deserializer", StringDeserializer.class.getName());
        consumer = new KafkaConsumer<>(p);
        List<PartitionInfo> infos = consumer.partitionsFor(storageTopic);
        long end = System.currentTimeMillis() + 20000;
        while (infos.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            infos = consumer.partitionsFor(storageTopic);
        }
        List<TopicPartition> parts = infos.stream()
            .map(i -> new TopicPartition(i.topic(), i.partition())).collect(Collectors.toList());
        consumer.assign(parts);
        consumer.seekToEnd(parts);
        parts.forEach(consumer::position);
    }

    /**
     * The position body (data.msgBody) stored in Kafka for the monitor
     */
    JSONObject storedLocation(String monitorId) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (ConsumerRecord<String, String> r : consumer.poll(Duration.ofMillis(300))) {
                if (monitorId.equals(r.key())) {
                    return JSON.parseObject(r.value()).getJSONObject("data").getJSONObject("msgBody");
                }
            }
        }
        return fail("no position of " + monitorId + " in " + storageTopic);
    }
}
