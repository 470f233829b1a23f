package com.zw.protocol.server.start;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.zw.common.utils.Md5Helper;
import com.zw.component.RedisHelper;
import com.zw.handle.web.WebClientManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Properties;

import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * A terminal on the 808 ports, through the program's servers, handlers and services.
 */
class T808TerminalTest extends T808TerminalTestBase {

    @Autowired
    private RedisHelper redisHelper;

    @Test
    void boundSimRegistersAndAuthenticatesOnThe2013And2011And2019Ports() throws Exception {
        Object[][] cases = {{PORT_2013, SIM, false}, {PORT_2011, SIM_2011, false}, {PORT_2019, SIM_2019, true}};
        for (Object[] c : cases) {
            String sim = (String) c[1];
            try (Terminal t = new Terminal((Integer) c[0], sim, (Boolean) c[2])) {
                Frame r = t.register("D1");
                assertEquals(0, r.body[2], "register " + sim);
                String code = new String(r.body, 3, r.body.length - 3, "GBK");
                // only the code it was given: none computed from the SIM number
                assertEquals(1, t.auth(Md5Helper.encrypt16(sim + "ZWLBS")), "computed code " + sim);
                assertEquals(0, t.auth(code), "auth " + sim);
                assertEquals(1, t.auth("wrong-code"), "wrong code " + sim);
            }
        }
    }

    @Test
    void unboundSimGetsResult4AndIsRecordedAsUnknown() throws Exception {
        sql("DELETE FROM zw_m_unknow_device WHERE unique_number = ?", SIM_UNBOUND);
        try (Terminal t = new Terminal(PORT_2013, SIM_UNBOUND, false)) {
            assertEquals(4, t.register("D9").body[2]);
        }
        await("zw_m_unknow_device row", () -> {
            try (Connection c = db(); ResultSet rs = c.createStatement().executeQuery(
                "SELECT COUNT(0) FROM zw_m_unknow_device WHERE unique_number = '" + SIM_UNBOUND + "'")) {
                return rs.next() && rs.getInt(1) == 1;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    void heartbeatIsAnswered() throws Exception {
        try (Terminal t = new Terminal(PORT_2013, SIM, false).online()) {
            t.send(0x0002, new byte[0]);
            assertEquals(0, t.ack(0x0002));
        }
    }

    @Test
    void terminalThatComesBackOnANewLinkKeepsItsSessionWhenTheOldLinkDrops() throws Exception {
        try (Terminal t = new Terminal(PORT_2013, SIM, false)) {
            try (Terminal old = new Terminal(PORT_2013, SIM, false).online()) {
                assertEquals(0, t.auth(old.code));
            }
            Thread.sleep(1000);
            t.send(0x0002, new byte[0]);
            assertEquals(0, t.ack(0x0002));
        }
    }

    @Test
    void answerOfAVehicleWithoutPlateColourReachesTheWebClientThatSubscribed() throws Exception {
        String key = "2_1_e2e-d-" + SIM_NO_COLOUR;
        try (Socket web = new Socket("127.0.0.1", PORT_WEB);
             Terminal t = new Terminal(PORT_2013, SIM_NO_COLOUR, false).online()) {
            web.getOutputStream().write(("{\"desc\":{\"msgID\":3079},\"data\":\"e2e-web-nc\"}\n"
                + "{\"desc\":{\"msgID\":3080},\"data\":[\"" + key + "\"]}\n").getBytes(StandardCharsets.UTF_8));
            await("subscription", () -> WebClientManager.checkSubscription(key));
            t.send(0x0001, new byte[] {0, 1, (byte) 0x83, 0, 0});
            web.setSoTimeout(20000);
            BufferedReader in = new BufferedReader(new InputStreamReader(web.getInputStream(), StandardCharsets.UTF_8));
            JSONObject push;
            do {
                push = JSON.parseObject(in.readLine());
            } while (push.getJSONObject("desc").getIntValue("msgID") != 1);
            assertEquals(0x8300, push.getJSONObject("data").getJSONObject("msgBody").getIntValue("answerIDACK"));
        }
    }

    @Test
    void locationIsAnsweredStoredAndSetsTheVehicleStatus() throws Exception {
        String statusKey = monitorId(SIM) + "-vehiclestatus";
        redisHelper.del(statusKey, 0);
        try (KafkaConsumer<String, String> storage = consumerAtEnd("f3-storage");
             Terminal t = new Terminal(PORT_2013, SIM, false).online()) {
            t.send(0x0200, location(0, 5));
            assertEquals(0, t.ack(0x0200));
            String record = awaitRecord(storage, v -> v.contains(SIM));
            assertTrue(record.contains(monitorId(SIM)), record);
            await("vehicle status in redis", () -> redisHelper.get(statusKey, 0) != null);
            assertTrue(redisHelper.get(statusKey, 0).contains(monitorId(SIM)));
        }
    }

    @Test
    void positionWithoutFixIsResolvedFromItsCellByTheLbsService() throws Exception {
        HttpServer lbs = lbsService(PORT_LBS, "460%2C1%2C41200%2C5672%2C", "121.473701,31.230416");
        // F3 item 0xF3 holding one LBS record (0x08): 12-byte header and one 24-byte cell
        byte[] cell = ByteBuffer.allocate(24).putShort((short) 460).putShort((short) 1).putShort((short) 41200)
            .putShort((short) 5672).array();
        byte[] lbsItem = concat(new byte[] {(byte) 0xF3, 39, 1, 8, 36, 1, 0, 0, 0, 30, 1, 0, 0, 0, 0, 0, 1}, cell);
        try (KafkaConsumer<String, String> storage = consumerAtEnd("f3-storage");
             Terminal t = new Terminal(PORT_2013, SIM, false).online()) {
            t.send(0x0200, concat(location(0, 0x01, 5), lbsItem));
            assertEquals(0, t.ack(0x0200));
            String record = awaitRecord(storage, v -> v.contains(SIM));
            assertTrue(record.contains("121.473701") && record.contains("31.230416"), record);
        } finally {
            lbs.stop(0);
        }
    }

    @Test
    void batchOfLocationsIsAnswered() throws Exception {
        try (Terminal t = new Terminal(PORT_2013, SIM, false).online()) {
            byte[] item = concat(new byte[] {0, 28}, location(0, 600));
            t.send(0x0704, concat(new byte[] {0, 2, 1}, item, item));
            assertEquals(0, t.ack(0x0704));
        }
    }

    @Test
    void splitMultimediaIsJoinedAndAnswered() throws Exception {
        byte[] data = new byte[900];
        Arrays.fill(data, (byte) 0x7E);
        byte[] body = concat(ByteBuffer.allocate(8).putInt(77).put(new byte[] {0, 0, 0, 1}).array(),
            location(0, 5), data);
        try (Terminal t = new Terminal(PORT_2013, SIM, false).online()) {
            t.send(0x0801, Arrays.copyOfRange(body, 0, 500), 2, 1);
            assertEquals(0, t.ack(0x0801));
            t.send(0x0801, Arrays.copyOfRange(body, 500, body.length), 2, 2);
            Frame ack = t.expect(0x8800);
            assertArrayEquals(new byte[] {0, 0, 0, 77}, Arrays.copyOfRange(ack.body, 0, 4));
            assertEquals(0, t.ack(0x0801));
        }
    }

    @Test
    void missingFragmentsAreAskedForAndJoinedWhenResent() throws Exception {
        byte[] body = concat(ByteBuffer.allocate(8).putInt(78).put(new byte[] {0, 0, 0, 1}).array(),
            location(0, 5), new byte[600]);
        try (Terminal t = new Terminal(PORT_2013, SIM, false).online()) {
            t.sn = 0;
            t.send(0x0801, Arrays.copyOfRange(body, 200, 400), 3, 2);
            t.send(0x0801, Arrays.copyOfRange(body, 400, body.length), 3, 3);
            // fragment 3 came with serial 1, so fragment 1 had serial 65535
            Frame ask = t.expect(0x8003);
            assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xFF, 1, 0, 1}, ask.body);
            t.send(0x0801, Arrays.copyOfRange(body, 0, 200), 3, 1);
            assertArrayEquals(new byte[] {0, 0, 0, 78}, Arrays.copyOfRange(t.expect(0x8800).body, 0, 4));
        }
    }

    @Test
    void unsplitMultimediaIsAnswered() throws Exception {
        byte[] body = concat(ByteBuffer.allocate(8).putInt(79).put(new byte[] {0, 0, 0, 1}).array(),
            location(0, 5), new byte[100]);
        try (Terminal t = new Terminal(PORT_2013, SIM, false).online()) {
            t.send(0x0801, body);
            assertArrayEquals(new byte[] {0, 0, 0, 79}, Arrays.copyOfRange(t.expect(0x8800).body, 0, 4));
        }
    }

    @Test
    void reportIsAnsweredAndTimeRequestGets8004AndLogoutIsAnswered() throws Exception {
        try (Terminal t = new Terminal(PORT_2019, SIM_2019, true).online()) {
            t.send(0x0301, new byte[] {5});
            assertEquals(0, t.ack(0x0301));
            t.send(0x0004, new byte[0]);
            assertEquals(6, t.expect(0x8004).body.length);
            t.send(0x0003, new byte[0]);
            assertEquals(0, t.ack(0x0003));
            assertTrue(t.closedByServer());
        }
    }

    @Test
    void driverBehaviourRecordGoesToStorage() throws Exception {
        try (KafkaConsumer<String, String> storage = consumerAtEnd("f3-storage");
             Terminal t = new Terminal(PORT_2019, SIM_2019, true).online()) {
            t.send(0x0712, concat(new byte[] {1}, bcd("241201083000", 6), "E2E".getBytes("GBK")));
            String record = awaitRecord(storage, v -> v.contains(SIM_2019) && v.contains("E2E"));
            assertTrue(record.contains(monitorId(SIM_2019)), record);
        }
    }

    @Test
    void messageFromAnUnauthenticatedSimClosesTheLink() throws Exception {
        try (Terminal t = new Terminal(PORT_2013, SIM_UNBOUND, false)) {
            t.send(0x0002, new byte[0]);
            assertTrue(t.closedByServer());
        }
    }

    @Test
    void commandOnPlatformToF3ReachesTheTerminal() throws Exception {
        Properties p = new Properties();
        p.put("bootstrap.servers", "127.0.0.1:9092");
        p.put("key.serializer", "org.apache.kafka.common.serialization.StringSerializer");
        p.put("value.serializer", "org.apache.kafka.common.serialization.StringSerializer");
        try (KafkaProducer<String, String> producer = new KafkaProducer<>(p);
             Terminal t = new Terminal(PORT_2013, SIM, false).online()) {
            t.socket.setSoTimeout(60000);
            String message = "{\"desc\":{\"mobile\":\"" + SIM + "\"},\"data\":{\"msgHead\":{\"msgID\":33536,\"mobile\":\""
                + SIM + "\",\"msgSN\":9,\"deviceType\":\"1\"},\"msgBody\":{\"sign\":1,\"txt\":\"E2E\"}}}";
            producer.send(new ProducerRecord<>(TOPIC_TO_F3, SIM, message)).get();
            Frame cmd = t.expect(0x8300);
            assertArrayEquals(new byte[] {1, 'E', '2', 'E'}, cmd.body);
        }
    }
}
