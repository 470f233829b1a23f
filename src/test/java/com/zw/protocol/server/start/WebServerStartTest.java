/*
 * End-to-end tests of the web platform link and the STOMP log viewer against a running server,
 * usually with a simulated terminal on PORT_2013. Each Web client connects to PORT_WEB, logs in
 * with 0xC07, and exchanges newline-terminated JSON messages shaped as
 * {desc:{msgID,deviceId},data}. The server handles web messages asynchronously, so sync() sends a
 * marker subscription and polls WebClientManager until it is recorded before the test relies on
 * earlier messages. Pushes are read through next, expect and drain, which use socket read
 * timeouts. Individual tests also read a Kafka topic, seed and delete SQL rows, or use Redis db 5.
 */
package com.zw.protocol.server.start;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.SubscriptionMsg;
import com.zw.component.RedisHelper;
import com.zw.handle.DeviceManager;
import com.zw.handle.web.WebClientManager;
import com.zw.handle.web.WebSocketManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.messaging.converter.CompositeMessageConverter;
import org.springframework.messaging.converter.MappingJackson2MessageConverter;
import org.springframework.messaging.converter.StringMessageConverter;
import org.springframework.messaging.simp.stomp.StompFrameHandler;
import org.springframework.messaging.simp.stomp.StompHeaders;
import org.springframework.messaging.simp.stomp.StompSession;
import org.springframework.messaging.simp.stomp.StompSessionHandlerAdapter;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.messaging.WebSocketStompClient;

/**
 * The web platform link (a TCP client sending one JSON message per line) and the browser log
 * viewer (a STOMP client), with a terminal on the 808 port.
 */
class WebServerStartTest extends T808TerminalTestBase {

    /**
     * Device id built from the SIM; subscription entries such as "1_", "0_" and "2_1_" are put in
     * front of it.
     */
    private static final String DEV = "e2e-d-" + SIM;
    /**
     * Id of the third-platform row that thirdPlatformAddedAndRemovedByTheWeb inserts and deletes
     * in its finally block.
     */
    private static final String WEB_TP = "e2e-webtp-" + SIM;

    /**
     * Used to delete and read the deferred-command key in Redis db 5.
     */
    @Autowired
    private RedisHelper redisHelper;
    /**
     * Used to check whether the server knows DEV after the terminal comes online and after 0xD09.
     */
    @Autowired
    private DeviceManager deviceManager;
    /**
     * Random HTTP port of the Spring test server, needed for the STOMP WebSocket URL.
     */
    @LocalServerPort
    private int httpPort;

    /**
     * A client subscribed to two entries for DEV receives location and status pushes; after 0xD08
     * it receives no more location pushes.
     */
    @Test
    void clientSubscribesReceivesLocationAndStatusAndUnsubscribes() throws Exception {
        // Resources close in reverse order, so the terminal link closes before the web socket.
        try (Web web = new Web("web-c1"); Terminal t = new Terminal(PORT_2013, SIM, false).online()) {
            // sync() makes sure both subscriptions are taken before the terminal sends anything,
            // so the first location cannot slip past them.
            web.send(0xC08, null, Arrays.asList("1_" + DEV, "0_" + DEV)).sync();
            // alarm bit 2 then none: the vehicle status changes at least once
            t.send(0x0200, location(4, 5));
            // The test requires the server's answer to the location to carry result 0.
            assertEquals(0, t.ack(0x0200));
            t.send(0x0200, location(0, 5));
            assertEquals(0, t.ack(0x0200));
            // expect() discards pushes that do not match, so status pushes arriving first do not
            // break this wait.
            JSONObject location = web.expect(m -> m.getJSONObject("desc").getIntValue("msgID") == 0x0200);
            assertEquals(DEV, location.getJSONObject("desc").getString("deviceId"));
            assertEquals(SIM, location.getJSONObject("data").getJSONObject("msgHead").getString("mobile"));
            // The status push is recognised by either of two message ids together with the monitor
            // id derived from the SIM.
            web.expect(m -> Arrays.asList(30583, 34952).contains(m.getJSONObject("desc").getIntValue("msgID"))
                && monitorId(SIM).equals(m.getJSONObject("desc").getString("monitorId")));

            // The unsubscription is synced before draining, so pushes still in flight from the
            // subscribed period are cleared by drain().
            web.send(0xD08, null, Arrays.asList("1_" + DEV, "0_" + DEV)).sync();
            web.drain();
            t.send(0x0200, location(0, 5));
            assertEquals(0, t.ack(0x0200));
            // Reads until 2 seconds pass with no push; other pushes may still come, but none may
            // be a location.
            JSONObject pushed = web.next(2000);
            while (pushed != null) {
                assertTrue(pushed.getJSONObject("desc").getIntValue("msgID") != 0x0200, "location after 0xD08");
                pushed = web.next(2000);
            }
        }
    }

    /**
     * Two clients subscribe to the same entry; unsubscribing one must leave the other's
     * subscription working.
     */
    @Test
    void twoClientsSubscribedToOneVehicleBothGetItsLocation() throws Exception {
        Predicate<JSONObject> isLocation = m -> m.getJSONObject("desc").getIntValue("msgID") == 0x0200;
        try (Web a = new Web("two-a"); Web b = new Web("two-b"); Terminal t = new Terminal(PORT_2013, SIM, false).online()) {
            a.send(0xC08, null, Collections.singletonList("1_" + DEV)).sync();
            b.send(0xC08, null, Collections.singletonList("1_" + DEV)).sync();
            t.send(0x0200, location(0, 5));
            assertEquals(0, t.ack(0x0200));
            a.expect(isLocation);
            b.expect(isLocation);

            // Only client b unsubscribes; client a must still get the next location.
            b.send(0xD08, null, Collections.singletonList("1_" + DEV)).sync();
            // Drains a's earlier pushes, so the following expect can only match the second
            // location.
            a.drain();
            t.send(0x0200, location(0, 5));
            assertEquals(0, t.ack(0x0200));
            a.expect(isLocation);
        }
    }

    @Test
    void commandsReachTheTerminalAndItsAnswerComesBack() throws Exception {
        try (Web web = new Web("web-c2"); Terminal t = new Terminal(PORT_2013, SIM, false).online()) {
            // The "2_1_" entry is subscribed before the command, so the terminal's answer is
            // pushed back to this client.
            web.send(0xC08, null, Collections.singletonList("2_1_" + DEV)).sync();
            // The command's head carries the SIM, and desc.deviceId names DEV.
            web.send(0x8300, DEV, command(0x8300, JSON.parseObject("{\"sign\":1,\"txt\":\"WEB\"}")));
            Frame text = t.expect(0x8300);
            // From {"sign":1,"txt":"WEB"} the terminal gets the sign byte 1 followed by the text
            // bytes.
            assertArrayEquals(new byte[] {1, 'W', 'E', 'B'}, text.body);
            // General answer body: the command's serial as two big-endian bytes, the answered id
            // 0x8300 as 0x83 0x00, then result 0.
            t.send(0x0001, new byte[] {(byte) (text.sn >> 8), (byte) text.sn, (byte) 0x83, 0, 0});
            // The terminal's 0x0001 answer is pushed to the web with desc.msgID 1.
            JSONObject answer = web.expect(m -> m.getJSONObject("desc").getIntValue("msgID") == 1);
            assertEquals(DEV, answer.getJSONObject("desc").getString("deviceId"));
            assertEquals(0x8300, answer.getJSONObject("data").getJSONObject("msgBody").getIntValue("answerIDACK"));

            web.send(0x8103, DEV, command(0x8103, JSON.parseObject(
                "{\"parametersCount\":1,\"paramItems\":[{\"paramId\":1,\"paramLength\":4,\"paramValue\":30}]}")));
            // Expected 0x8103 body: count 1, parameter id 1 in four bytes, length 4, then value 30
            // in four bytes.
            assertArrayEquals(new byte[] {1, 0, 0, 0, 1, 4, 0, 0, 0, 30}, t.expect(0x8103).body);
        }
    }

    @Test
    void deviceRemovalClosesTheTerminalLinkAndTellsItsStatus() throws Exception {
        try (Web web = new Web("web-d09"); Terminal t = new Terminal(PORT_2013, SIM, false).online()) {
            // The "0_" entry is subscribed so the status push after the removal reaches this
            // client.
            web.send(0xC08, null, Collections.singletonList("0_" + DEV)).sync();
            assertNotNull(deviceManager.getDeviceById(DEV));
            // The data of 0xD09 is the bare device id.
            web.send(0xD09, null, DEV);
            assertTrue(t.closedByServer());
            // The status push for DEV after removal is recognised by message id 3337.
            web.expect(m -> m.getJSONObject("desc").getIntValue("msgID") == 3337
                && DEV.equals(m.getJSONObject("desc").getString("deviceId")));
            // After the removal the device manager no longer returns the device.
            assertNull(deviceManager.getDeviceById(DEV));
        }
    }

    @Test
    void thirdPlatformAddedAndRemovedByTheWeb() throws Exception {
        // Seeds a third platform and a config linking it to this SIM; both rows are removed in
        // finally, even when an assertion fails.
        sql("INSERT INTO zw_m_third_platform(id, platform_ip, platform_port, description) VALUES (?, '10.255.8.9', 7809, 'e2e web')", WEB_TP);
        sql("INSERT INTO zw_m_third_platform_config(config_id, third_platform_id, create_data_time) VALUES (?, ?, NOW())",
            "e2e-c-" + SIM, WEB_TP);
        // The consumer starts at the end of the topic, so only records produced after this point
        // are seen.
        try (KafkaConsumer<String, String> output808 = consumerAtEnd("f3-t808-forward"); Web web = new Web("web-c04")) {
            // Adds the seeded platform over the web link; its id, address and port match the
            // inserted row.
            web.send(0xC04, null, JSON.parseObject("{\"id\":\"" + WEB_TP + "\",\"platformIp\":\"10.255.8.9\",\"platformPort\":7809}")).sync();
            // The terminal comes online only after the platform is added, so its frames are
            // forwarded with WEB_TP.
            try (Terminal t = new Terminal(PORT_2013, SIM, false).online()) {
                t.send(0x0200, location(0, 5));
                assertEquals(0, t.ack(0x0200));
                // the location frame (7E 02 00, base64 "fgIA") comes after the login frames
                assertTrue(awaitRecord(output808, v -> v.contains(SIM) && v.contains("\"fgIA")).contains(WEB_TP));
                // Removes the platform over the web; the location sent next must not be forwarded
                // with WEB_TP.
                web.send(0xD04, null, WEB_TP).sync();
                t.send(0x0200, location(0, 5));
                assertEquals(0, t.ack(0x0200));
            }
            // a later frame of the third platform seeded at start still goes out, this SIM's not
            try (Terminal fwd = new Terminal(PORT_2013, SIM_FWD, false).online()) {
                // Polls for up to 20 seconds and returns at the first record holding SIM_FWD. Any
                // record before it that names WEB_TP fails, including a late forward of the second
                // location.
                long end = System.currentTimeMillis() + 20000;
                while (System.currentTimeMillis() < end) {
                    for (ConsumerRecord<String, String> r : output808.poll(Duration.ofMillis(500))) {
                        assertTrue(!r.value().contains(WEB_TP), r.value());
                        if (r.value().contains(SIM_FWD)) {
                            return;
                        }
                    }
                }
                fail("no frame of " + SIM_FWD);
            }
        } finally {
            sql("DELETE FROM zw_m_third_platform WHERE id = ?", WEB_TP);
            sql("DELETE FROM zw_m_third_platform_config WHERE third_platform_id = ?", WEB_TP);
        }
    }

    @Test
    void deferredF3SettingIsKeptInRedisDb5() throws Exception {
        // For an 11-digit SIM such as 13912345678, the first nine digits plus "71" give
        // 13912345671.
        String mobile = SIM.substring(0, 9) + "71";
        String key = "F3_" + mobile + "_8103";
        // Deletes the key before the test, so the await cannot be satisfied by a value left from
        // an earlier run.
        redisHelper.del(key, 5);
        try (Web web = new Web("web-f3")) {
            JSONObject data = new JSONObject();
            data.put("msgHead", JSON.parseObject("{\"msgID\":33027,\"mobile\":\"" + mobile + "\"}"));
            data.put("msgBody", JSON.parseObject("{\"parametersCount\":0}"));
            // The outer desc.msgID 0xF38103 wraps a head with msgID 33027, which is 0x8103.
            web.send(0xF38103, null, data);
            await("deferred command in redis db 5", () -> redisHelper.get(key, 5) != null);
            // The whole web message is stored, so both desc and data are read back from the stored
            // JSON.
            JSONObject kept = JSON.parseObject(redisHelper.get(key, 5));
            assertEquals(0xF38103, kept.getJSONObject("desc").getIntValue("msgID"));
            assertEquals(mobile, kept.getJSONObject("data").getJSONObject("msgHead").getString("mobile"));
        } finally {
            redisHelper.del(key, 5);
        }
    }

    @Test
    void browserSubscribedOverStompGetsTheRawFramesOfItsDevice() throws Exception {
        WebSocketStompClient stomp = new WebSocketStompClient(new StandardWebSocketClient());
        // Text frames are converted as String; the Jackson converter serialises the map sent to
        // /app/subscribe.
        stomp.setMessageConverter(new CompositeMessageConverter(
            Arrays.asList(new StringMessageConverter(), new MappingJackson2MessageConverter())));
        // Waits at most 10 seconds for the STOMP session.
        StompSession session = stomp.connect("ws://127.0.0.1:" + httpPort + "/websocket",
            new StompSessionHandlerAdapter() { }).get(10, TimeUnit.SECONDS);
        // handleFrame runs on a client thread; the queue hands its payloads to the test thread.
        BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        try (Terminal t = new Terminal(PORT_2013, SIM, false).online()) {
            // The topic uses the device number that the server assigned once the terminal came
            // online.
            String deviceNumber = deviceManager.getDeviceById(DEV).getDeviceNumber();
            session.subscribe("/topic/device/" + deviceNumber, new StompFrameHandler() {
                @Override
                public Type getPayloadType(StompHeaders headers) {
                    return String.class;
                }

                @Override
                public void handleFrame(StompHeaders headers, Object payload) {
                    frames.add((String) payload);
                }
            });
            session.send("/app/subscribe", Collections.singletonMap("deviceNumber", deviceNumber));
            // the subscription is taken asynchronously: heartbeats until a decoded frame arrives
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                // Sends a heartbeat with an empty body and waits for its answer before polling the
                // STOMP queue.
                t.send(0x0002, new byte[0]);
                t.ack(0x0002);
                String frame = frames.poll(1, TimeUnit.SECONDS);
                // Skips frames without "T808Decode", polling 200 ms at a time until the queue is
                // empty or a decoded frame appears.
                while (frame != null && !frame.contains("T808Decode")) {
                    frame = frames.poll(200, TimeUnit.MILLISECONDS);
                }
                if (frame != null) {
                    // The decoded frame must be the heartbeat's, so it contains its id 0002.
                    assertTrue(frame.contains("0002"), frame);
                    return;
                }
            }
            fail("no decoded frame over STOMP");
        } finally {
            // Disconnects and stops the client even when the test fails.
            session.disconnect();
            stomp.stop();
        }
    }

    @Test
    void logViewerCheckOfOneDeviceHoldsWhileAnotherIsChecked() throws Exception {
        SubscriptionMsg subscription = new SubscriptionMsg();
        subscription.setDeviceNumber("log-a-" + SIM);
        // The subscription is held in WebSocketManager's static state, which both threads read
        // through checkDevice.
        WebSocketManager.updateSubscriptionMsg(subscription);
        // two decoder threads: one for the subscribed device, one for a device nobody watches
        Thread other = new Thread(() -> {
            for (int i = 0; i < 200000; i++) {
                WebSocketManager.checkDevice("log-b-" + SIM, SIM, null);
            }
        });
        other.start();
        int wrong = 0;
        // Every call for the subscribed device must return true; a false result or a
        // NullPointerException each count as one wrong check.
        for (int i = 0; i < 200000; i++) {
            try {
                wrong += WebSocketManager.checkDevice("log-a-" + SIM, SIM, null) ? 0 : 1;
            } catch (NullPointerException e) {
                wrong++;
            }
        }
        // Joins the other thread so both loops have finished before the count is checked.
        other.join();
        assertEquals(0, wrong);
    }

    /** A web platform message carrying an 808 command for this SIM. */
    private static JSONObject command(int id, JSONObject body) {
        JSONObject message = new JSONObject();
        // Fixed head: serial 9, device type "1", and this test's SIM as mobile.
        message.put("msgHead", JSON.parseObject("{\"msgID\":" + id + ",\"mobile\":\"" + SIM + "\",\"msgSN\":9,\"deviceType\":\"1\"}"));
        message.put("msgBody", body);
        return message;
    }

    /** The web platform: logs in with 0xC07, then writes and reads one JSON message per line. */
    private static final class Web implements AutoCloseable {
        /**
         * The socket opens during field initialisation, before the constructor sends the login.
         */
        private final Socket socket = new Socket("127.0.0.1", PORT_WEB);
        private final BufferedReader in =
            new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        /**
         * Counter that makes each sync marker key unique for this client.
         */
        private int syncs;

        Web(String clientId) throws Exception {
            // The login is the first line on the link, with the client id as its data.
            send(0xC07, null, clientId);
        }

        /**
         * Returns this so a call can be followed by sync().
         */
        Web send(int msgId, String deviceId, Object data) throws Exception {
            JSONObject desc = new JSONObject();
            desc.put("msgID", msgId);
            desc.put("deviceId", deviceId);
            JSONObject message = new JSONObject();
            message.put("desc", desc);
            message.put("data", data);
            OutputStream out = socket.getOutputStream();
            // The newline ends the message; the server reads one message per line.
            out.write((message.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            return this;
        }

        /** Waits until the messages sent so far are handled: a subscription sent last is taken. */
        void sync() throws Exception {
            // Key from local port and counter, for example "sync_50123_3" on the third call, so
            // different clients and calls never share a marker.
            String key = "sync_" + socket.getLocalPort() + "_" + (++syncs);
            send(0xC08, null, Collections.singletonList(key));
            // Because the marker is sent after the earlier messages, its presence in
            // WebClientManager shows that those messages were handled.
            await("web messages handled", () -> WebClientManager.checkSubscription(key));
        }

        /** Next pushed message, or null after waitMillis. */
        JSONObject next(int waitMillis) throws Exception {
            // The timeout is set on every call, so each read waits at most waitMillis; a timeout
            // returns null and leaves the socket open.
            socket.setSoTimeout(waitMillis);
            try {
                // readLine returns null at end of stream, which is also reported as null.
                String line = in.readLine();
                return line == null ? null : JSON.parseObject(line);
            } catch (SocketTimeoutException e) {
                return null;
            }
        }

        void drain() throws Exception {
            // Reads and discards pushes until 500 ms pass with none.
            while (next(500) != null) {
                continue;
            }
        }

        JSONObject expect(Predicate<JSONObject> match) throws Exception {
            // Tries for 20 seconds, reading in 1-second steps and discarding non-matching pushes.
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                JSONObject m = next(1000);
                if (m != null && match.test(m)) {
                    return m;
                }
            }
            // fail throws, so the return only satisfies the compiler's return type.
            return fail("no matching push");
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
    }
}
