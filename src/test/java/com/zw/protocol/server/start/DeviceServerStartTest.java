/*
 * Plays KKS, TH and GV terminals through the handler chains the server builds for a connection, on
 * embedded channels, against the Spring context and local services. Each test binds a monitor with
 * a new SIM, writes frames inbound and checks the replies read outbound, the registered devices
 * and the stored locations. KKS frames come from kks, while TH and GV frames are written inline as
 * hex or text.
 */
package com.zw.protocol.server.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.utils.CrcUtil;
import com.zw.handle.web.WebClientManager;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * KKS, TH and GV terminals, each played through the pipeline DeviceServerStart builds for a
 * connection, against the program's context and the local services.
 */
class DeviceServerStartTest extends DeviceTerminalTestBase {

    @Autowired
    private WebClientManager webClientManager;

    /**
     * KKS frame 7878 len id content sn crc 0D0A
     */
    private static ByteBuf kks(int id, int sn, String content) {
        // The length byte counts the id, content, serial and CRC, i.e. the content bytes plus
        // five, so an empty content gives 5. The CRC16 is taken over the length, id, content and
        // serial, which is exactly what body holds.
        ByteBuf body = Unpooled.buffer();
        body.writeByte(content.length() / 2 + 5).writeByte(id).writeBytes(ByteBufUtil.decodeHexDump(content)).writeShort(sn);
        byte[] check = ByteBufUtil.getBytes(body);
        return Unpooled.buffer().writeShort(0x7878).writeBytes(check).writeShort(CrcUtil.getCrc16(check)).writeShort(0x0D0A);
    }

    private static String hex(Object buf) {
        assertNotNull(buf, "no reply");
        return ByteBufUtil.hexDump((ByteBuf) buf);
    }

    @Test
    void kksTerminalLogsInReportsGpsAndHeartbeat() throws Exception {
        String sim = newSim();
        String imei = "86" + sim + "01";
        String monitorId = bound("6", imei, sim);
        BlockingQueue<Object> pushed = new LinkedBlockingQueue<>();
        // A web-side channel whose writes are collected in pushed and completed at once.
        EmbeddedChannel web = terminal(new ChannelOutboundHandlerAdapter() {
            @Override
            public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
                pushed.add(msg);
                promise.setSuccess();
            }
        });
        // Registers it as client prota plus the SIM and subscribes it to 1_d plus the device id;
        // the position below is expected to be pushed to it.
        webClientManager.putChannel("prota-" + sim, web);
        webClientManager.addSubscription("1_d" + sim, web.remoteAddress().toString());
        EmbeddedChannel ch = terminal(start.kksHandlers(6));

        // Login content is 0 plus the 15-digit IMEI, 16 hex digits, so decodeHexDump gets an even
        // count. The answer has the same id and serial and no content.
        ch.writeInbound(kks(0x01, 1, "0" + imei));
        assertEquals(hex(kks(0x01, 1, "")), hex(ch.readOutbound()));

        listenStorage();
        // 11-12-30 10:30:00, 9 satellites, 22.5N 114E, 60 km/h, fixed, course 100, cell 460/0/0x287D/0x1FB8
        ch.writeInbound(kks(0x12, 2, "0B0C1E0A1E00C9" + "0269FB20" + "0C3B1A80" + "3C" + "1464" + "01CC00287D001FB8"));
        assertNull(ch.readOutbound());
        JSONObject stored = storedLocation(monitorId);
        assertEquals(22.5, stored.getDoubleValue("originalLatitude"), 1e-6);
        assertEquals(114.0, stored.getDoubleValue("originalLongitude"), 1e-6);
        assertEquals(60.0, stored.getDoubleValue("gpsSpeed"), 1e-6);
        assertEquals("111230103000", stored.getString("gpsTime"));
        // Waits up to ten seconds for the push; the only check on it is that it contains the
        // monitor id.
        Object web0200 = pushed.poll(10, TimeUnit.SECONDS);
        assertNotNull(web0200, "no position pushed to the subscribed web client");
        assertTrue(JSON.toJSONString(web0200).contains(monitorId));

        ch.writeInbound(kks(0x13, 3, "4006040001"));
        assertEquals(hex(kks(0x13, 3, "")), hex(ch.readOutbound()));
        // Unregisters the capture channel so it does not stay registered for other tests.
        WebClientManager.removeClient(web.remoteAddress().toString());
    }

    @Test
    void kksFrameWithBadCheckIsDropped() {
        String sim = newSim();
        String imei = "86" + sim + "02";
        // Bound as type 7 and handled by kksHandlers(7), unlike the type 6 used in the other KKS
        // tests.
        bound("7", imei, sim);
        EmbeddedChannel ch = terminal(start.kksHandlers(7));
        ByteBuf bad = kks(0x01, 1, "0" + imei);
        // writerIndex minus 3 is the CRC's low byte, just before 0D0A; flipping its lowest bit
        // leaves a well-formed frame with a wrong check.
        bad.setByte(bad.writerIndex() - 3, bad.getByte(bad.writerIndex() - 3) ^ 1);

        ch.writeInbound(bad);
        assertNull(ch.readOutbound());
        assertNull(deviceManager.getDeviceByIdentification(imei));
        // The same login with a good check is then answered, so the dropped frame left nothing
        // behind in the decoder.
        ch.writeInbound(kks(0x01, 1, "0" + imei));
        assertEquals(hex(kks(0x01, 1, "")), hex(ch.readOutbound()));
    }

    @Test
    void kksFrameWhoseCheckEndsIn0DIsAnswered() {
        String sim = newSim();
        String imei = "86" + sim + "03";
        bound("6", imei, sim);
        EmbeddedChannel ch = terminal(start.kksHandlers(6));
        ch.writeInbound(kks(0x01, 1, "0" + imei));
        assertEquals(hex(kks(0x01, 1, "")), hex(ch.readOutbound()));
        // a heartbeat whose check's last byte is 0x0D, right before the 0D0A end
        int sn = 2;
        // In this 15-byte heartbeat, 7878 is bytes 0-1, length 2, id 3, content 4-8, serial 9-10
        // and CRC 11-12, so byte 12 is the CRC low byte. The serial is raised from 2 until that
        // byte is 0x0D.
        while (kks(0x13, sn, "4006040001").getByte(12) != 0x0D) {
            sn++;
        }

        ch.writeInbound(kks(0x13, sn, "4006040001"));
        assertEquals(hex(kks(0x13, sn, "")), hex(ch.readOutbound()));
    }

    @Test
    void thTerminalLogsInAndItsPositionReachesKafka() throws Exception {
        String sim = newSim();
        // The terminal id is 41 plus the last eight SIM digits, ten characters in all.
        String id = "41" + sim.substring(3);
        String monitorId = bound("3", id, sim);
        EmbeddedChannel ch = terminal(start.thHandlers());

        // The login text comes after a CRLF and arrives in two writes; the device must be
        // registered once the closing # is in.
        ch.writeInbound(Unpooled.copiedBuffer("\r\n*HQ," + id, StandardCharsets.US_ASCII));
        ch.writeInbound(Unpooled.copiedBuffer(",V1#", StandardCharsets.US_ASCII));
        assertNotNull(deviceManager.getDeviceByIdentification(id));

        listenStorage();
        // 10:30:00 30-12-11, 22°30.0000'N 114°00.0000'E fixed, 32 knots, course 100
        ch.writeInbound(Unpooled.wrappedBuffer(ByteBufUtil.decodeHexDump(
            "24" + id + "103000" + "301211" + "22300000" + "64" + "114000000E" + "032100" + "FFFFFBFF")));
        JSONObject stored = storedLocation(monitorId);
        assertEquals(22.5, stored.getDoubleValue("originalLatitude"), 1e-6);
        assertEquals(114.0, stored.getDoubleValue("originalLongitude"), 1e-6);
        // 32 knots times 1.852 is 59.264 km/h, stored as 59.3.
        assertEquals(59.3, stored.getDoubleValue("gpsSpeed"), 1e-6);
        assertEquals("111230103000", stored.getString("gpsTime"));
    }

    @Test
    void gvTerminalReportsGpsAndItsHeartbeatIsAcknowledged() throws Exception {
        String sim = newSim();
        String uniqueId = "8613" + sim;
        String monitorId = bound("2", uniqueId, sim);
        EmbeddedChannel ch = terminal(start.gvHandlers());

        listenStorage();
        ch.writeInbound(Unpooled.copiedBuffer("+RESP:GTFRI,060100," + uniqueId + ",,,00,1,1,"
            + "1,60.0,92,70.0,114.000000,22.500000,20240101023000,0460,0000,18d8,6141,00,"
            + "2000.0,,,,80,210100,,,,20240101023001,0001$", StandardCharsets.US_ASCII));
        JSONObject stored = storedLocation(monitorId);
        assertEquals(22.5, stored.getDoubleValue("originalLatitude"), 1e-6);
        assertEquals(60.0, stored.getDoubleValue("gpsSpeed"), 1e-6);
        assertNull(ch.readOutbound());

        ch.writeInbound(Unpooled.copiedBuffer("+ACK:GTHBD,060100," + uniqueId + ",,20240101023002,0002$",
            StandardCharsets.US_ASCII));
        ByteBuf ack = ch.readOutbound();
        // The SACK echoes the second field, 060100, and the count number 0002 from the heartbeat.
        assertEquals("+SACK:GTHBD,060100,0002$", ack.toString(StandardCharsets.US_ASCII));
    }
}
