/*
 * Starts the whole Spring Boot program with the 2013 terminal port fixed at 16808 and the
 * line-based web link at 16900, and plays every party around it in each 809 flow. A JDK HttpServer
 * registered as t809.gateway.url collects each JSON the program posts into the static GATEWAY
 * queue, down() posts requests to the program's /t809/down endpoint as the gateway would, Terminal
 * speaks framed JT/T 808 over TCP and throwaway Kafka consumers read the program's topics.
 * connect() must come first in each terminal test: it inserts the rows binding vehicle, device and
 * SIM, reloads monitors, starts and subscribes the platform, then registers and authenticates the
 * terminal. Inserted rows are deleted after each test, and each instance's random platId keeps its
 * gateway messages and Kafka topic apart from other tests'.
 */
package com.zw.protocol.t809;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.zw.common.config.FtpInfoConfig;
import com.zw.common.domain.device.t808.T808Device;
import com.zw.common.domain.t809.T809PlatformParam;
import com.zw.common.domain.t809.T809ThirdPlatFormSubscribe;
import com.zw.common.utils.MsgUtil;
import com.zw.component.MyKafkaConfig;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.protocol.util.T808MessageUtil;
import com.zw.queue.KafkaMessageQueue;
import com.zw.queue.T809KafkaQueue;
import com.zw.worker.ProgressInformWorker;
import com.zw.worker.T809KafkaWorker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The 809 jobs in the running program, against the services of scripts/services.sh (MariaDB,
 * Kafka, the FTP server) and an in-test 809 gateway taking what FeginClient posts. A terminal is
 * played over TCP on the JT/T808 port.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {"t808.port.2013f3=16808", "web.port=16900"})
class T809JobsTest {

    // Registration plates, terminal text and driver fields are GBK on the 808 side.
    private static final Charset GBK = Charset.forName("GBK");

    /** what the gateway received */
    private static final BlockingQueue<JSONObject> GATEWAY = new LinkedBlockingQueue<>();

    private static HttpServer gateway;

    // The program's own HTTP port, chosen at random, where down() posts.
    @LocalServerPort
    private int webPort;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private T809Manager t809Manager;

    @Autowired
    private RegisterManager registerManager;

    @Autowired
    private DeviceManager deviceManager;

    @Autowired
    private T808MessageUtil t808MessageUtil;

    // Entries "table:id" for removeRows; the ids never contain a colon, so split(":") recovers
    // both parts.
    private final List<String> rows = new ArrayList<>();

    // New for each test instance; it also names the Kafka topic f3-t809-<platId> the tests read.
    private final String platId = "t809-" + UUID.randomUUID();

    @DynamicPropertySource
    static void gatewayUrl(DynamicPropertyRegistry registry) throws IOException {
        // Port 0 lets the system pick a free port, read back below to build the URL.
        gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/t809/message", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                GATEWAY.add(JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8)));
            }
            // Length -1 answers 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        gateway.start();
        // Registered before the context starts, so the program posts to this server.
        registry.add("t809.gateway.url", () -> "http://127.0.0.1:" + gateway.getAddress().getPort());
    }

    @AfterAll
    static void stopGateway() {
        gateway.stop(0);
    }

    @AfterEach
    void removeRows() {
        for (String row : rows) {
            String[] t = row.split(":");
            // Each row is deleted by its id column only.
            jdbc.update("DELETE FROM " + t[0] + " WHERE id = ?", t[1]);
        }
    }

    @Test
    void webOperationReachesTheGateway() throws Exception {
        // the web platform sends 0x1008 over its line-based JSON link
        try (Socket web = new Socket("127.0.0.1", 16900)) {
            // 4104 is 0x1008; the link reads one JSON object per newline-ended line, and desc
            // names the platform it belongs to.
            String line = "{\"desc\":{\"msgID\":4104,\"t809PlatId\":\"" + platId + "\"},"
                    + "\"data\":{\"msgHead\":{\"msgID\":4104},\"msgBody\":{\"reasonCode\":0}}}\n";
            web.getOutputStream().write(line.getBytes(StandardCharsets.UTF_8));
            // Waits for the program to forward the same message id to the gateway for this
            // platform.
            JSONObject msg = gatewayMessage(0x1008);
            assertEquals(0, msg.getJSONObject("data").getJSONObject("msgBody").getIntValue("reasonCode"));
        }
    }

    @Test
    void downlinkTextAndPhotoReachTheTerminalAndItsAnswersTheGateway() throws Exception {
        String sim = newSim();
        // The SIM has 11 digits, so the plate is T plus its last six, e.g. 13912345678 gives
        // T345678.
        String plate = "T" + sim.substring(5);
        try (Terminal terminal = connect(sim, plate)) {
            // text 0x9503 -> 0x8300
            JSONObject ack = down(plate, 0x9503, "{\"msgPriority\":1,\"msgContent\":\"809 text\"}", 41);
            // down returns the program's immediate HTTP answer: a 0x1500 with dataType 0x1503 and,
            // for the online vehicle, result 0.
            assertEquals(0x1500, ack.getJSONObject("msgHead").getIntValue("msgID"));
            assertEquals(0x1503, ack.getJSONObject("msgBody").getIntValue("dataType"));
            assertEquals(0, ack.getJSONObject("msgBody").getJSONObject("data").getIntValue("result"));
            // a vehicle that is not online is answered with result 1
            assertEquals(1, down("X" + plate, 0x9503, "{\"msgPriority\":1,\"msgContent\":\"x\"}", 40)
                    .getJSONObject("msgBody").getJSONObject("data").getIntValue("result"));
            byte[] text = terminal.read(0x8300);
            // Body byte 0 is the flag, the rest the text in GBK.
            assertEquals("809 text", new String(text, 1, text.length - 1, GBK));
            int textSn = terminal.lastSn;
            // General response 0x0001: answered serial (the 0x8300's own serial from lastSn),
            // answered id 83 00 and result 0.
            terminal.send(0x0001, new byte[] {(byte) (textSn >> 8), (byte) textSn, (byte) 0x83, 0x00, 0});
            JSONObject answer = gatewayMessage(0x1500);
            assertEquals(platId, answer.getJSONObject("desc").getString("t809PlatId"));
            // The forwarded answer carries the request's source serial 41, not the terminal's
            // serial.
            assertEquals(41, answer.getJSONObject("desc").getIntValue("sourceMsgSn"));
            assertEquals(0x1503, answer.getJSONObject("data").getJSONObject("msgBody").getIntValue("dataType"));

            // photo 0x9502 -> 0x8801, answered by the terminal's 0x0801 upload -> 0x1502
            down(plate, 0x9502, "{\"lensId\":1,\"size\":1}", 42);
            byte[] photo = terminal.read(0x8801);
            // Byte 0 carries the lensId 1 from the request.
            assertEquals(1, photo[0]);
            byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
            ByteArrayOutputStream upload = new ByteArrayOutputStream();
            // 0x0801 layout: 4-byte media id 1, media type, format and event bytes 0, channel 1,
            // then the 28-byte location and the image bytes.
            upload.write(new byte[] {0, 0, 0, 1, 0, 0, 0, 1});
            upload.write(location());
            upload.write(jpeg);
            terminal.send(0x0801, upload.toByteArray());
            JSONObject photoAnswer = gatewayMessage(0x1500);
            assertEquals(42, photoAnswer.getJSONObject("desc").getIntValue("sourceMsgSn"));
            JSONObject body = photoAnswer.getJSONObject("data").getJSONObject("msgBody");
            assertEquals(0x1502, body.getIntValue("dataType"));
            // The image comes back byte for byte in the answer's data.
            assertArrayEquals(jpeg, body.getJSONObject("data").getBytes("photo"));
        }
    }

    @Test
    void urgentTextReachesTheTerminalAsUrgentAndShown() throws Exception {
        String sim = newSim();
        String plate = "T" + sim.substring(5);
        try (Terminal terminal = connect(sim, plate)) {
            down(plate, 0x9503, "{\"msgPriority\":0,\"msgContent\":\"urgent\"}", 45);
            // flag: bit 0 urgent, bit 2 shown on the terminal's display
            assertEquals(5, terminal.read(0x8300)[0]);
        }
    }

    @Test
    void safetyTerminalInformationReachesTheSubscribingPlatform() throws Exception {
        String sim = newSim();
        String plate = "T" + sim.substring(5);
        try (KafkaConsumer<String, String> consumer = consumer("f3-t809-" + platId);
             Terminal terminal = connect(sim, plate)) {
            // The safety information is sent straight from T808MessageUtil for the SIM registered
            // as type "1"; dataType 4672 is 0x1240.
            t808MessageUtil.sendSafetyTerminal((T808Device) deviceManager.getDeviceByIdentification(sim),
                    registerManager.getRegisteredMonitor(sim, "1"));
            assertEquals(plate, kafkaMessage(consumer, 0x1200, 4672).getString("vehicleNo"));
        }
    }

    @Test
    void driverIdentityRequestReachesTheTerminalAndItsAnswerThePlatform() throws Exception {
        String sim = newSim();
        String plate = "T" + sim.substring(5);
        try (Terminal terminal = connect(sim, plate)) {
            // An empty data object is answered with result 0 and reaches the terminal as a 0x8702
            // with an empty body.
            assertEquals(0, down(plate, 0x920A, "{}", 44).getJSONObject("msgBody").getJSONObject("data").getIntValue("result"));
            assertEquals(0, terminal.read(0x8702).length);
            // 0x0702: card in, time, read, name, licence (20 bytes), organisation, valid date BCD
            ByteArrayOutputStream driver = new ByteArrayOutputStream();
            // Status 1, BCD time 24 01 02 03 04 05, read result 0, then name length 4 for the two
            // GBK characters.
            driver.write(new byte[] {1, 0x24, 1, 2, 3, 4, 5, 0, 4});
            driver.write("张三".getBytes(GBK));
            // The licence field is fixed at 20 bytes, zero-padded; the assertion below expects the
            // padding gone.
            driver.write(java.util.Arrays.copyOf("L0001".getBytes(GBK), 20));
            driver.write(3);
            driver.write("ORG".getBytes(GBK));
            // BCD for the date 20301231.
            driver.write(new byte[] {0x20, 0x30, 0x12, 0x31});
            terminal.send(0x0702, driver.toByteArray());
            JSONObject answer = gatewayMessage(0x1200);
            assertEquals(44, answer.getJSONObject("desc").getIntValue("sourceMsgSn"));
            JSONObject body = answer.getJSONObject("data").getJSONObject("msgBody");
            assertEquals(0x120A, body.getIntValue("dataType"));
            JSONObject info = body.getJSONObject("data");
            assertEquals("张三", info.getString("driverName"));
            assertEquals("L0001", info.getString("licence"));
            assertEquals("ORG", info.getString("orgName"));
            // validDate is seconds since the epoch at that date's midnight in the default time
            // zone.
            assertEquals(new java.text.SimpleDateFormat("yyyyMMdd").parse("20301231").getTime() / 1000, info.getLongValue("validDate"));
        }
    }

    @Test
    void subscribedTerminalReportReachesItsPlatformOnKafka() throws Exception {
        String sim = newSim();
        String plate = "T" + sim.substring(5);
        try (KafkaConsumer<String, String> consumer = consumer("f3-t809-" + platId);
             Terminal terminal = connect(sim, plate)) {
            // electronic waybill 0x0701 -> 0x1200/0x120D
            byte[] waybill = "waybill 809".getBytes(GBK);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Only the low byte of the 4-byte big-endian length is set, which covers this 11-byte
            // text.
            body.write(new byte[] {0, 0, 0, (byte) waybill.length});
            body.write(waybill);
            terminal.send(0x0701, body.toByteArray());
            JSONObject info = kafkaMessage(consumer, 0x1200, 0x120D);
            assertEquals(plate, info.getString("vehicleNo"));
            assertEquals("waybill 809", info.getJSONObject("data").getString("ewaybillInfo"));
        }
    }

    @Test
    void validLocationIsRelayedToAPlatformThatFiltersInvalidOnes() throws Exception {
        String sim = newSim();
        try (KafkaConsumer<String, String> consumer = consumer("f3-storage");
             Terminal terminal = connect(sim, "L" + sim.substring(5))) {
            // Turns the invalid-location filter on for this platform after connect() has
            // subscribed the SIM and before the location goes out.
            t809Manager.setInvalidFilter(platId, 1);
            terminal.send(0x0200, location());
            long end = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < end) {
                for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofMillis(500))) {
                    // The key matched is the vehicle id connect() inserted; the consumer starts at
                    // the earliest offset, so the key also skips other runs' records.
                    if (("v" + sim).equals(record.key())) {
                        JSONObject body = JSON.parseObject(record.value()).getJSONObject("data").getJSONObject("msgBody");
                        assertEquals(0, body.getIntValue("invalid"));
                        assertEquals(platId, body.getJSONArray("t809PlatList").getJSONObject(0).getString("platId"));
                        return;
                    }
                }
            }
            fail("no location on f3-storage");
        }
    }

    @Test
    void downloadProgressIsReportedOnKafkaFromTheFtpServer() throws Exception {
        String sim = newSim();
        String plate = "T" + sim.substring(5);
        try (KafkaConsumer<String, String> consumer = consumer("f3-t809-" + platId);
             Terminal terminal = connect(sim, plate)) {
            // download 0x9B01 -> 0x9206 with the FTP server as target
            down(plate, 0x9B01, "{\"channelId\":1,\"startTime\":1700000000,\"endTime\":1700000060,"
                    + "\"alarmType\":0,\"avitemType\":0,\"streamType\":0,\"memType\":0,\"fileSize\":2000}", 43);
            byte[] upload = terminal.read(0x9206);
            // The instruction frame's own serial is the session id that the progress report and
            // the 0x1206 answer refer to.
            int sessionId = terminal.lastSn;
            // 0x9206 body: host length and host, 2-byte port, then length-prefixed user, password
            // and path; at walks from the user length past user and password to the path length.
            int hostLen = upload[0];
            int at = 1 + hostLen + 2;
            at += 1 + upload[at];
            at += 1 + upload[at];
            String path = new String(upload, at + 1, upload[at], GBK);
            // the terminal has uploaded 1950 of 2000 bytes: 97.5 % is reported as 98
            FTPClient ftp = new FTPClient();
            ftp.connect("127.0.0.1", 2121);
            assertTrue(ftp.login("zwftp", "zwftp"));
            ftp.enterLocalPassiveMode();
            // The file goes under the exact path the 0x9206 named.
            assertTrue(ftp.makeDirectory(path));
            assertTrue(ftp.storeFile(path + "/v.mp4", new java.io.ByteArrayInputStream(new byte[1950])));
            ftp.disconnect();
            JSONObject info = kafkaMessage(consumer, 0x1B00, 0x1B04);
            assertEquals(sessionId, info.getJSONObject("data").getIntValue("sessionId"));
            int percent = info.getJSONObject("data").getIntValue("percent");
            // the first report may come before the upload
            if (percent == 0) {
                percent = kafkaMessage(consumer, 0x1B00, 0x1B04).getJSONObject("data").getIntValue("percent");
            }
            assertEquals(98, percent);
            // upload finished (0x1206): 100% and the end notice
            terminal.send(0x1206, new byte[] {(byte) (sessionId >> 8), (byte) sessionId, 0});
            // Awaited in order, 0x1B04 first and then 0x1B02 with the path; gatewayMessage drops
            // what it skips, so these waits must follow the order of arrival.
            JSONObject end = gatewayMessage(0x1B00);
            assertEquals(0x1B04, end.getJSONObject("data").getJSONObject("msgBody").getIntValue("dataType"));
            end = gatewayMessage(0x1B00);
            assertEquals(0x1B02, end.getJSONObject("data").getJSONObject("msgBody").getIntValue("dataType"));
            assertEquals(path, end.getJSONObject("data").getJSONObject("msgBody").getJSONObject("data").getString("filePath"));
        }
    }

    @Test
    void progressWorkerStopsWhenInterrupted(@Autowired MsgUtil msgUtil,
            @Autowired FtpInfoConfig ftp, @Autowired KafkaMessageQueue kafka) throws Exception {
        // The worker is built from the program's beans and run on a thread of its own, not the
        // program's.
        assertStopsWhenInterrupted(new ProgressInformWorker(msgUtil, ftp, kafka));
    }

    @Test
    void t809KafkaWorkerStopsWhenInterrupted(@Autowired MyKafkaConfig kafka,
            @Autowired T809KafkaQueue queue) throws Exception {
        assertStopsWhenInterrupted(new T809KafkaWorker(kafka, queue));
    }

    /** the worker, waiting with nothing to do, ends once its thread is interrupted */
    private static void assertStopsWhenInterrupted(Runnable worker) throws InterruptedException {
        // Daemon, so a worker that ignores the interrupt cannot keep the JVM alive after the
        // failed assertion; the 500 ms sleep lets it reach its wait first.
        Thread thread = new Thread(worker);
        thread.setDaemon(true);
        thread.start();
        Thread.sleep(500);
        thread.interrupt();
        thread.join(5000);
        assertTrue(!thread.isAlive(), "the worker kept running");
    }

    // ---- helpers: binding, the 809 platform, the terminal, the gateway and Kafka ----

    private static String newSim() {
        // nextInt(89999999) gives 0 to 89999998, so the suffix always has 8 digits (10000000 to
        // 99999998) and the SIM 11.
        return "139" + (10000000 + ThreadLocalRandom.current().nextInt(89999999));
    }

    /** binds a vehicle to the SIM, starts a platform subscribing it and registers + authenticates the terminal */
    private Terminal connect(String sim, String plate) throws Exception {
        // All four rows must exist before initMonitorInfo; zw_m_config ties vehicle, device and
        // SIM together by their ids.
        insert("zw_m_vehicle_info", "v" + sim, "INSERT INTO zw_m_vehicle_info(id,brand,plate_color,flag) VALUES(?,?,2,1)", plate);
        insert("zw_m_device_info", "d" + sim, "INSERT INTO zw_m_device_info(id,device_number,device_type,flag) VALUES(?,'D809001','1',1)");
        insert("zw_m_sim_card_info", "s" + sim, "INSERT INTO zw_m_sim_card_info(id,simcard_number,flag) VALUES(?,?,1)", sim);
        insert("zw_m_config", "c" + sim, "INSERT INTO zw_m_config(id,vehicle_id,device_id,sim_card_id,flag) VALUES(?,?,?,?,1)",
                "v" + sim, "d" + sim, "s" + sim);
        // the platform binds the vehicle: the program reloads its bound monitors
        registerManager.initMonitorInfo();
        T809PlatformParam param = new T809PlatformParam();
        param.setId(platId);
        param.setProtocolType(1011);
        t809Manager.putT809PlatformParam(param);
        t809Manager.startT809Server(platId);
        T809ThirdPlatFormSubscribe subscribe = new T809ThirdPlatFormSubscribe();
        subscribe.setPlatId(platId);
        subscribe.setIdentifications(Collections.singletonList(sim));
        t809Manager.subscribe(subscribe);
        Terminal terminal = new Terminal(sim);
        ByteArrayOutputStream register = new ByteArrayOutputStream();
        // Registration body: province word 0x000B and city word 0x0001, then manufacturer (5),
        // model (20) and terminal id (7) in ASCII padded with spaces, plate colour 2 and the GBK
        // plate.
        register.write(new byte[] {0, 11, 0, 1});
        register.write(String.format("%-5s%-20s%-7s", "ZW809", "M1", "D809001").getBytes(StandardCharsets.US_ASCII));
        register.write(2);
        register.write(plate.getBytes(GBK));
        terminal.send(0x0100, register.toByteArray());
        // 0x8100 body: answered serial (2 bytes), result at index 2, then the auth code, which the
        // 0x0102 sends back whole.
        byte[] ack = terminal.read(0x8100);
        assertEquals(0, ack[2]);
        terminal.send(0x0102, java.util.Arrays.copyOfRange(ack, 3, ack.length));
        // Index 4 of the general response is the result, after answered serial and answered id.
        assertEquals(0, terminal.read(0x8001)[4]);
        return terminal;
    }

    private void insert(String table, String id, String sql, Object... args) {
        // The id is put in front of the other parameters, so every INSERT must take it as its
        // first placeholder.
        Object[] all = new Object[args.length + 1];
        all[0] = id;
        System.arraycopy(args, 0, all, 1, args.length);
        jdbc.update(sql, all);
        rows.add(table + ":" + id);
    }

    /** the gateway hands the program a downlink request; returns the program's 0x1500 answer */
    private JSONObject down(String plate, int dataType, String data, int sourceSn) throws IOException {
        JSONObject body = new JSONObject();
        body.put("vehicleNo", plate);
        body.put("vehicleColor", 2);
        body.put("dataType", dataType);
        body.put("data", JSON.parseObject(data));
        JSONObject desc = new JSONObject();
        // The desc msgID is the data type with its low byte cleared, e.g. 0x9503 gives 0x9500.
        desc.put("msgID", dataType & 0xFF00);
        desc.put("t809PlatId", platId);
        desc.put("sourceMsgSn", sourceSn);
        JSONObject msg = new JSONObject();
        msg.put("desc", desc);
        // data holds only msgBody; no msgHead is sent.
        msg.put("data", Collections.singletonMap("msgBody", body));
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + webPort + "/t809/down").openConnection();
        http.setDoOutput(true);
        http.setRequestMethod("POST");
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(msg.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
    }

    private JSONObject gatewayMessage(int msgId) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        JSONObject msg;
        do {
            // Polls with what is left of the 20 s, at least 1 ms; null means time ran out.
            msg = GATEWAY.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            assertNotNull(msg, "nothing reached the gateway");
        } while (!msg.getJSONObject("desc").getString("t809PlatId").equals(platId)
                || msg.getJSONObject("desc").getIntValue("msgID") != msgId);
        return msg;
    }

    private static KafkaConsumer<String, String> consumer(String topic) {
        Properties p = new Properties();
        p.put("bootstrap.servers", "127.0.0.1:9092");
        // A new group each time with earliest offset reads the topic from its start, so messages
        // written before the first poll are not missed.
        p.put("group.id", "t809-test-" + UUID.randomUUID());
        p.put("auto.offset.reset", "earliest");
        KafkaConsumer<String, String> consumer = new KafkaConsumer<>(p, new StringDeserializer(), new StringDeserializer());
        consumer.subscribe(Collections.singletonList(topic));
        return consumer;
    }

    /** the vehicle body (MainVehicleInfo) of the next 809 message with these ids */
    private static JSONObject kafkaMessage(KafkaConsumer<String, String> consumer, int msgId, int dataType) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            // Waits up to 60 s in half-second polls and matches only the head msgID and body
            // dataType, not the vehicle.
            for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofMillis(500))) {
                JSONObject msg = JSON.parseObject(record.value());
                JSONObject info = msg.getJSONObject("data").getJSONObject("msgBody");
                if (msg.getJSONObject("data").getJSONObject("msgHead").getIntValue("msgID") == msgId
                        && info.getIntValue("dataType") == dataType) {
                    return info;
                }
            }
        }
        throw new AssertionError("no 0x" + Integer.toHexString(dataType) + " on Kafka");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** 28-byte location: no alarm, located, 39.9N 116.4E, now */
    private static byte[] location() {
        String time = new java.text.SimpleDateFormat("yyMMddHHmmss").format(new java.util.Date());
        byte[] b = new byte[28];
        // Alarm 0, status 2, latitude and longitude in millionths of a degree, each written
        // big-endian into bytes 0 to 15.
        int[] ints = {0, 2, 39900000, 116400000};
        for (int i = 0; i < 4; i++) {
            for (int k = 0; k < 4; k++) {
                b[i * 4 + k] = (byte) (ints[i] >> (24 - 8 * k));
            }
        }
        // Bytes 16 to 21 (altitude, speed, direction) stay 0; each decimal digit pair of the local
        // time is parsed as hex to give BCD, e.g. "24" becomes 0x24.
        for (int i = 0; i < 6; i++) {
            b[22 + i] = (byte) Integer.parseInt(time.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** a JT/T808-2013 terminal on a TCP connection */
    private static final class Terminal implements AutoCloseable {
        private final Socket socket;
        private final String sim;
        /**
         * Serial of the next frame sent, starting at 0 on each connection.
         */
        private int sn;
        /** serial number of the last frame read */
        int lastSn;

        Terminal(String sim) throws IOException {
            this.sim = sim;
            socket = new Socket("127.0.0.1", 16808);
            // A 20 s read timeout makes read() throw rather than block when the program sends
            // nothing.
            socket.setSoTimeout(20000);
        }

        void send(int msgId, byte[] body) throws IOException {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            // The properties are the bare body length: no packaging, no encryption, 2013 layout.
            raw.write(new byte[] {(byte) (msgId >> 8), (byte) msgId, (byte) (body.length >> 8), (byte) body.length});
            // The SIM is left-padded with zeros to 12 digits and each digit pair written as one
            // BCD byte, e.g. "013912345678" gives 01 39 12 34 56 78.
            String phone = String.format("%12s", sim).replace(' ', '0');
            for (int i = 0; i < 6; i++) {
                raw.write(Integer.parseInt(phone.substring(2 * i, 2 * i + 2), 16));
            }
            // Writes the current serial, then advances it.
            raw.write(new byte[] {(byte) (sn >> 8), (byte) sn++});
            raw.write(body);
            // The XOR covers header and body before escaping; the checksum is then escaped with
            // the rest.
            byte check = 0;
            for (byte b : raw.toByteArray()) {
                check ^= b;
            }
            raw.write(check);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(0x7e);
            for (byte b : raw.toByteArray()) {
                if (b == 0x7e || b == 0x7d) {
                    frame.write(0x7d);
                    frame.write(b == 0x7e ? 2 : 1);
                } else {
                    frame.write(b);
                }
            }
            frame.write(0x7e);
            socket.getOutputStream().write(frame.toByteArray());
        }

        /** the body of the next frame with this id (others are skipped) */
        byte[] read(int msgId) throws IOException {
            InputStream in = socket.getInputStream();
            while (true) {
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                int b;
                // Skips anything before an opening marker.
                while ((b = in.read()) != 0x7e) {
                    if (b < 0) {
                        throw new IOException("closed");
                    }
                }
                // A 7E while raw is empty is skipped, so a closing marker directly followed by the
                // next opening one does not end an empty frame.
                while ((b = in.read()) != 0x7e || raw.size() == 0) {
                    if (b < 0) {
                        throw new IOException("closed");
                    }
                    if (b == 0x7e) {
                        continue;
                    }
                    // 7D 02 unescapes to 7E and anything else after 7D to 7D; the checksum stays
                    // in raw unchecked.
                    raw.write(b == 0x7d ? (in.read() == 2 ? 0x7e : 0x7d) : b);
                }
                byte[] f = raw.toByteArray();
                int id = (f[0] & 0xFF) << 8 | (f[1] & 0xFF);
                // The low 10 bits of the properties give the body length; bit 13 (0x20 of the high
                // byte) marks a packaged frame with 4 more header bytes.
                int len = (f[2] & 0x03) << 8 | (f[3] & 0xFF);
                int start = (f[2] & 0x20) != 0 ? 16 : 12;
                if (id == msgId) {
                    // Only the matching frame updates lastSn; other frames are discarded.
                    lastSn = (f[10] & 0xFF) << 8 | (f[11] & 0xFF);
                    return java.util.Arrays.copyOfRange(f, start, start + len);
                }
            }
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
