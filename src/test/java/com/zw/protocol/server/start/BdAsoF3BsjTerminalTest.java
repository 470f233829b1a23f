/*
 * Drives BD, ASO, F3 standby and BSJ terminals through the same handler chains the server uses, on
 * embedded channels. They run against the Spring context, Redis, the database and a local HTTP
 * stub for cell lookups. Each test binds a monitor with a new SIM, writes hand-built frames
 * inbound, and checks the replies read outbound and the location that storedLocation returns. ASO
 * and F3 standby share deferredCommandFlow, which uses 808 framing built by frame808 and read back
 * with unescape. BSJ datagrams go straight to BsjUdpHandler.
 */
package com.zw.protocol.server.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.zw.common.utils.CoderUtil;
import com.zw.component.RedisHelper;
import com.zw.handle.bsj.BsjHandler;
import com.zw.handle.web.WebClientManager;
import com.zw.handle.web.WebServerHandler;
import com.zw.protocol.bd.coder.util.CrcCheck;
import com.zw.protocol.bsj.handler.BsjUdpHandler;
import com.zw.protocol.web.WebDecoder;
import com.zw.protocol.web.WebEncoder;
import com.zw.protocol.web.WebMsgHandler;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.channel.socket.DatagramPacket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * BD, ASO, F3-standby and BSJ terminals, each played through the pipeline DeviceServerStart builds
 * (for BSJ the datagram handler of its UDP port), against the program's context and the services.
 */
class BdAsoF3BsjTerminalTest extends DeviceTerminalTestBase {

    /** 0x0200 body: fixed, 22.5N 114E, 60 km/h, course 90, 2024-05-01 10:00:00 */
    private static final String POSITION = "00000000" + "00000002" + "015752A0" + "06CB8080" + "0032" + "0258" + "005A"
        + "240501100000";

    /** the LBS service: cell 460:0:4301:20986 is at 116.397428, 39.909230 */
    private static HttpServer lbs;

    @Autowired
    private RedisHelper redisHelper;
    @Autowired
    private BsjHandler bsjHandler;
    @Autowired
    private WebServerHandler webServerHandler;

    @DynamicPropertySource
    static void lbsUrl(DynamicPropertyRegistry registry) throws IOException {
        // lbs.url must exist before the context starts, so the stub is started here, and the URL
        // uses whatever port the started server reports.
        lbs = T808TerminalTestBase.lbsService(0, "460%2C0%2C4301%2C20986%2C", "116.397428,39.909230");
        registry.add("lbs.url", () -> "http://127.0.0.1:" + lbs.getAddress().getPort() + "/position");
    }

    @AfterAll
    static void stopLbs() {
        lbs.stop(0);
    }

    @Test
    void bdPositionIsAckedAndStoredAndWebParameterSetIsAnswered() throws Exception {
        String sim = newSim();
        String user = "BD" + sim;
        String monitorId = bound("5", user, sim);
        EmbeddedChannel ch = terminal(start.bdHandlers());

        ch.writeInbound(text(bd(user + ",T0")));
        assertEquals(bd("S0"), reply(ch.readOutbound()));

        // listenStorage is called before the frame that is to be stored and storedLocation after
        // it; every test in this class keeps that order.
        listenStorage();
        String t3 = bd(user + ",T3,2024-05-01 10:00:00,12.5,30,1,8,N,22.5,E,114.0,50,90,60");
        // a wrong CRC gets no answer
        ch.writeInbound(text(t3.substring(0, t3.length() - 4) + "0000"));
        assertEquals("", reply(ch.readOutbound()));
        ch.writeInbound(text(t3));
        assertEquals(bd("S3"), reply(ch.readOutbound()));
        JSONObject stored = storedLocation(monitorId);
        assertEquals("240501100000", stored.getString("gpsTime"));
        assertEquals(60.0, stored.getDoubleValue("gpsSpeed"), 1e-6);
        assertEquals(22.5, stored.getDoubleValue("latitude"), 0.01);

        // the web platform link: heartbeat (client id), subscription to the S6 answer, 0xB6
        BlockingQueue<Object> pushed = new LinkedBlockingQueue<>();
        // The capture handler sits first in the pipeline, so it sees the bytes last produced by
        // WebEncoder. It keeps them as UTF-8 text and completes the promise without passing the
        // write on, so nothing reaches the channel's own outbound queue.
        EmbeddedChannel web = terminal(new ChannelOutboundHandlerAdapter() {
            @Override
            public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
                pushed.add(((ByteBuf) msg).toString(StandardCharsets.UTF_8));
                promise.setSuccess();
            }
        }, new WebDecoder(), new WebEncoder(), new WebMsgHandler(webServerHandler, deviceManager));
        // The device id d plus the SIM is the device row id that bind writes, and the params 60,1
        // for this user code must arrive at the BD channel as the T6 frame asserted next.
        web.writeInbound(text("{\"desc\":{\"msgID\":3079},\"data\":\"protb-" + sim + "\"}\n"
            + "{\"desc\":{\"msgID\":3080},\"data\":[\"2_2827_d" + sim + "\"]}\n"
            + "{\"desc\":{\"msgID\":182,\"deviceId\":\"d" + sim + "\"},\"data\":{\"msgHead\":{\"msgID\":182},"
            + "\"msgBody\":{\"userCode\":\"" + user + "\",\"params\":\"60,1\"}}}\n"));
        assertEquals(bd(user + ",T6,60,1"), reply(ch.readOutbound()));
        ch.writeInbound(text(bd("S6," + user + ",0")));
        // Waits up to ten seconds for the pushed text instead of reading it at once; the only
        // check on it is that it contains 2827, the id used in the subscription.
        Object answer = pushed.poll(10, TimeUnit.SECONDS);
        assertNotNull(answer, "the S6 answer did not reach the subscribed web client");
        assertTrue(answer.toString().contains("2827"));
        // Unregisters the capture client by its address so later tests do not find it.
        WebClientManager.removeClient(web.remoteAddress().toString());
    }

    @Test
    void asoPositionIsAckedAndStoredAndDeferredCommandFollows() throws Exception {
        String sim = newSim();
        // ASO is bound as device type 9 and F3 standby below as type 10. Each passes its own Redis
        // key, web message id, command id, command body, expected command hex, and the answer
        // frame the terminal sends with serial 4.
        deferredCommandFlow(start.asoHandlers(), "9", sim, "ASO_" + sim + "_8900_021A", 0xA8921A, 0x8900,
            "{\"type\":240,\"data\":\"AQID\"}", "F0010203", frame808(0x0900, sim, 4, "F0021A007E00"));
    }

    @Test
    void f3StandbyPositionIsAckedAndStoredAndDeferredCommandFollows() throws Exception {
        String sim = newSim();
        // Interval 10 and validity 60 are expected as 000A and 0000003C, two bytes and four bytes.
        deferredCommandFlow(start.f3StandbyHandlers(), "10", sim, "F3_" + sim + "_8202", 0xF38202, 0x8202,
            "{\"interval\":10,\"validity\":60}", "000A0000003C", frame808(0x0001, sim, 4, "007E820200"));
    }

    @Test
    void bsjDatagramIsAnsweredToItsSenderAndStored() throws Exception {
        String sim = newSim();
        String monitorId = bindBsj(sim);
        EmbeddedChannel udp = bsjPort();
        InetSocketAddress sender = new InetSocketAddress("127.0.0.1", PORT.incrementAndGet());
        byte[] request = bsjPosition(sim, "80", "");
        // The expected 0x21 reply is 2929 21 0005, then the request's own check byte (second from
        // last, just before 0x0D), then 80 00, closed by bsj with its own check and 0x0D.
        String reply = ByteBufUtil.hexDump(bsj(String.format("2929210005%02X8000", request[request.length - 2])));

        listenStorage();
        // Sends the same datagram twice. Each answer must go back to the sender's address, and the
        // channel must still be open afterwards.
        for (int i = 0; i < 2; i++) {
            udp.writeInbound(new DatagramPacket(Unpooled.wrappedBuffer(request), new InetSocketAddress(6908), sender));
            DatagramPacket answer = udp.readOutbound();
            assertNotNull(answer, "no 0x21 answer to datagram " + i);
            assertEquals(sender, answer.recipient());
            assertEquals(reply, ByteBufUtil.hexDump(answer.content()));
        }
        assertTrue(udp.isOpen());
        JSONObject stored = storedLocation(monitorId);
        assertEquals(22.5, stored.getDoubleValue("originalLatitude"), 1e-6);
        assertEquals(114.0, stored.getDoubleValue("originalLongitude"), 1e-6);
        assertEquals(60.0, stored.getDoubleValue("gpsSpeed"), 1e-6);
        assertEquals("240501100000", stored.getString("gpsTime"));
    }

    @Test
    void bsjReportWithoutFixIsLocatedFromItsSingleCell() throws Exception {
        String sim = newSim();
        String monitorId = bindBsj(sim);
        EmbeddedChannel udp = bsjPort();
        listenStorage();
        // antenna bit 7 clear (no fix), one single-cell item 0x01: 460:0:4301:20986, RSSI 32
        byte[] request = bsjPosition(sim, "00", "010A" + "01CC" + "00" + "10CD" + "000051FA" + "20");
        udp.writeInbound(new DatagramPacket(Unpooled.wrappedBuffer(request), new InetSocketAddress(6908),
            new InetSocketAddress("127.0.0.1", PORT.incrementAndGet())));
        JSONObject stored = storedLocation(monitorId);
        // These are the stub's coordinates for that cell, not the report's 22.5N 114E, so the
        // point was located from the cell.
        assertEquals(39.90923, stored.getDoubleValue("latitude"), 1e-6);
        assertEquals(116.397428, stored.getDoubleValue("longitude"), 1e-6);
        assertEquals(1, stored.getIntValue("locationType"));
    }

    /** The datagram handler of the BSJ UDP port */
    private EmbeddedChannel bsjPort() {
        EmbeddedChannel udp = new EmbeddedChannel(new BsjUdpHandler(bsjHandler));
        channels.add(udp);
        return udp;
    }

    /** Binds a BSJ terminal (type 8) whose fake IP is made from the SIM; returns the monitor id */
    private String bindBsj(String sim) {
        String ip = "10." + Integer.parseInt(sim.substring(3, 5)) + "." + Integer.parseInt(sim.substring(5, 7)) + "."
            + Integer.parseInt(sim.substring(7, 9));
        String monitorId = bind("vehicle", "P" + sim, "8", "BSJ" + sim, sim);
        // fake_ip is set after bind and before initMonitorInfo, so the reload reads the SIM row
        // with it.
        jdbc.update("UPDATE zw_m_sim_card_info SET fake_ip = ? WHERE id = ?", ip, "s" + sim);
        registerManager.initMonitorInfo();
        return monitorId;
    }

    /** A 0x80 report: 2024-05-01 10:00:00, 22°30.000'N 114°00.000'E, 60 km/h, course 90, then the items */
    private static byte[] bsjPosition(String sim, String antenna, String items) {
        String data = String.format("0A%02X%02X%02X", Integer.parseInt(sim.substring(3, 5)),
            Integer.parseInt(sim.substring(5, 7)), Integer.parseInt(sim.substring(7, 9))) + "240501100000" + "02230000"
            + "11400000" + "0060" + "0090" + antenna + "00000000" + items;
        return bsj("2929" + "80" + String.format("%04X", data.length() / 2 + 2) + data);
    }

    /**
     * A bound 808-framed terminal reports 0x0200 while the web has a command deferred in Redis db5
     * (serial 0x7E, so its frame must be escaped): 0x8001 says so (255), the command follows, the
     * point is stored, and the terminal's answer to that serial clears the cache.
     */
    private void deferredCommandFlow(ChannelHandler[] handlers, String type, String sim, String key, int webId,
                                     int commandId, String commandBody, String commandHex, ByteBuf answer)
        throws Exception {
        String monitorId = bound(type, "T" + sim, sim);
        redisHelper.setString(key, "{\"desc\":{\"msgID\":" + webId + "},\"data\":{\"msgHead\":{\"msgID\":" + commandId
            + ",\"msgSN\":126,\"mobile\":\"" + sim + "\"},\"msgBody\":" + commandBody + "}}", 5);
        try {
            EmbeddedChannel ch = terminal(handlers);
            listenStorage();
            ch.writeInbound(frame808(0x0200, sim, 3, POSITION));
            // After unescape, hex 0..23 is the head (id, properties, six SIM bytes, serial) and
            // the body starts at 24. So 24..34 reads reply serial 0003 (the 0x0200 sent with
            // serial 3), reply id 0200 and result FF.
            String ack = unescape(ch.readOutbound());
            assertEquals("8001", ack.substring(0, 4));
            assertEquals("00030200FF", ack.substring(24, 34));
            // The deferred command is the second outbound frame, after the 8001. Its serial at
            // 20..24 is 007E, and its body ends two hex digits before the end, where the check
            // byte sits.
            String command = unescape(ch.readOutbound());
            assertEquals(String.format("%04X", commandId), command.substring(0, 4));
            assertEquals("007E", command.substring(20, 24));
            assertEquals(commandHex, command.substring(24, command.length() - 2));
            JSONObject stored = storedLocation(monitorId);
            assertEquals(22.5, stored.getDoubleValue("originalLatitude"), 1e-6);
            assertEquals("240501100000", stored.getString("gpsTime"));

            ch.writeInbound(answer);
            assertFalse(redisHelper.isContainsKey(key, 5));
        } finally {
            // The key is deleted again in finally, so a failed assertion does not leave the
            // command in db5 for other tests.
            redisHelper.del(key, 5);
        }
    }

    private static ByteBuf text(String s) {
        return Unpooled.copiedBuffer(s, StandardCharsets.UTF_8);
    }

    private static String reply(Object buf) {
        assertNotNull(buf, "no reply");
        return ((ByteBuf) buf).toString(StandardCharsets.UTF_8);
    }

    /** A BD frame: $content*CRC16 */
    private static String bd(String content) {
        // The CRC16 covers the dollar sign, the content and the asterisk, and is appended as four
        // upper-case hex digits.
        String code = "$" + content + "*";
        return code + String.format("%04X", CrcCheck.calcCrc16(code.getBytes(StandardCharsets.UTF_8)));
    }

    /** An 808 frame: 2013 head, XOR check, 0x7D/0x7E escaped */
    private static ByteBuf frame808(int msgId, String sim, int sn, String body) {
        // The head is the message id, the body length as the properties word, the SIM as six BCD
        // bytes and the serial, followed by the body; e.g. 0x0200 with the 28-byte POSITION gives
        // properties 001C.
        byte[] b = ByteBufUtil.decodeHexDump(String.format("%04X%04X", msgId, body.length() / 2)
            + ByteBufUtil.hexDump(CoderUtil.stringToBcd(sim, 6)) + String.format("%04X", sn) + body);
        ByteBuf out = Unpooled.buffer().writeByte(0x7E);
        int check = 0;
        // The loop runs one step past the data, where v is the XOR of every head and body byte, so
        // the check byte is escaped like the rest. 0x7E becomes 7D 02 and 0x7D becomes 7D 01.
        for (int i = 0; i <= b.length; i++) {
            int v = i < b.length ? b[i] & 0xFF : check;
            check ^= v;
            if (v == 0x7E || v == 0x7D) {
                out.writeByte(0x7D).writeByte(v == 0x7E ? 2 : 1);
            } else {
                out.writeByte(v);
            }
        }
        return out.writeByte(0x7E);
    }

    /** An outbound 808 frame, unescaped, in upper-case hex without its 0x7E marks */
    private static String unescape(Object frame) {
        assertNotNull(frame, "no reply");
        ByteBuf in = (ByteBuf) frame;
        assertEquals(0x7E, in.readUnsignedByte());
        ByteBuf out = Unpooled.buffer();
        // Reads up to the closing 0x7E and turns 7D 02 back into 7E, and 7D followed by any other
        // byte into 7D; the check byte stays in the result.
        for (int v = in.readUnsignedByte(); v != 0x7E; v = in.readUnsignedByte()) {
            out.writeByte(v == 0x7D ? (in.readByte() == 2 ? 0x7E : 0x7D) : v);
        }
        return ByteBufUtil.hexDump(out).toUpperCase();
    }

    /** Appends the XOR check and 0x0D to a BSJ frame */
    private static byte[] bsj(String hex) {
        byte[] b = ByteBufUtil.decodeHexDump(hex);
        int check = 0;
        for (byte x : b) {
            // The check is the XOR of every byte given, including the 2929 head and the length.
            check ^= x;
        }
        return ByteBufUtil.decodeHexDump(hex + String.format("%02X", check & 0xFF) + "0D");
    }
}
