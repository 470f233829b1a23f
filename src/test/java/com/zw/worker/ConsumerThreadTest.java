/*
 * Checks the path from Kafka to a device end to end: it binds a vehicle to a new SIM, reloads
 * monitor info, and registers a ProtocolDevice whose EmbeddedChannel records outbound writes. It
 * then sends a JSON command, keyed by the SIM, to a topic of the test's own and runs
 * ConsumerThread until the channel receives a T808Message. The finally block sends the stop
 * signal, waits for the thread, restores the topic name and drops the device.
 */
package com.zw.worker;

import com.zw.common.domain.device.ProtocolDevice;
import com.zw.common.domain.t808.T808Message;
import com.zw.component.MyKafkaConfig;
import com.zw.handle.CoreContextTest;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.pcommon.KafkaKeyEnum;
import com.zw.pcommon.KafkaVarible;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A platform command read from the platformToF3 topic is written to the device it names
 */
class ConsumerThreadTest extends CoreContextTest {

    @Autowired
    private MyKafkaConfig kafkaConfig;

    @Autowired
    private DeviceManager deviceManager;

    @Autowired
    private RegisterManager registerManager;

    @Test
    void commandReachesTheOnlineDeviceChannel() throws Exception {
        String sim = newSim();
        // The plate is "京A" followed by the SIM's characters from index 7 on.
        bind("vehicle", "京A" + sim.substring(7), "1", "V" + sim, sim);
        // Reloads monitor info so the binding just written is known to the handlers.
        registerManager.initMonitorInfo();
        BlockingQueue<Object> written = new LinkedBlockingQueue<>();
        // Each object written to the channel is recorded and its promise completed, so the write
        // succeeds and the test can block on the queue until the write arrives.
        EmbeddedChannel channel = new EmbeddedChannel(new ChannelOutboundHandlerAdapter() {
            @Override
            public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
                written.add(msg);
                promise.setSuccess();
            }
        }) {
            @Override
            protected SocketAddress remoteAddress0() {
                // The remote port is derived from the SIM: if sim.substring(8) is "123" the port
                // is 40000 + 123 % 20000 = 40123.
                return new InetSocketAddress("127.0.0.1", 40000 + Integer.parseInt(sim.substring(8)) % 20000);
            }
        };
        ProtocolDevice device = new ProtocolDevice();
        device.setDeviceType("1");
        device.setSimcardNumber(sim);
        device.setChannel(channel);
        assertTrue(deviceManager.put(device, sim));

        // msgID 33536 is 0x8300, the id asserted on the written message below; the serial number
        // is 7.
        String json = "{\"desc\":{\"mobile\":\"" + sim + "\"},\"data\":{\"msgHead\":{\"msgID\":33536,\"msgSN\":7,\"mobile\":\""
            + sim + "\"},\"msgBody\":{\"sign\":1,\"txt\":\"hello\"}}}";
        // a topic of its own: other programs on this machine consume platformToF3 in the same group
        String topic = kafkaConfig.getPlatformToF3();
        kafkaConfig.setPlatformToF3(topic + "-core-test");
        Properties properties = new Properties();
        properties.put("bootstrap.servers", kafkaConfig.getBookers());
        try (KafkaProducer<String, String> producer =
                 new KafkaProducer<>(properties, new StringSerializer(), new StringSerializer())) {
            // get() blocks until the broker acknowledges, so the record exists before the consumer
            // starts.
            producer.send(new ProducerRecord<>(kafkaConfig.getPlatformToF3(), sim, json)).get();
        }

        // Built after the topic change, with the same config, so it reads the test topic.
        Thread consumer = new Thread(new ConsumerThread("core-test", kafkaConfig, deviceManager));
        consumer.start();
        try {
            // Waits up to 60 seconds for the first write to the device's channel.
            Object msg = written.poll(60, TimeUnit.SECONDS);
            assertNotNull(msg, "nothing written to the device");
            T808Message message = (T808Message) msg;
            assertEquals(Integer.valueOf(0x8300), message.getMsgHead().getMsgID());
            assertEquals(sim, message.getMsgHead().getMobile());
        } finally {
            // Sends the stop signal that the join below relies on, then waits at most 15 seconds.
            KafkaVarible.stopKafkaStatusWork(KafkaKeyEnum.GET_KAFKA_STATUS.toString());
            consumer.join(15000);
            kafkaConfig.setPlatformToF3(topic);
            deviceManager.removeByChannel(channel);
        }
    }
}
