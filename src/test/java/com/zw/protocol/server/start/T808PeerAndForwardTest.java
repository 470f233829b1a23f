package com.zw.protocol.server.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.Socket;

import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.junit.jupiter.api.Test;

/**
 * Platforms: a peer platform sending for many SIMs, and a third platform subscribed to a SIM.
 */
class T808PeerAndForwardTest extends T808TerminalTestBase {

    @Test
    void peerPortAdmitsOnlyPlatformsOfTheAccessTable() throws Exception {
        try (Terminal peer = new Terminal(PORT_PEER, SIM_PEER, false)) {
            peer.send(0x0200, location(0, 5));
            assertEquals(0, peer.ack(0x0200));
            peer.send(SIM_UNBOUND, 0x0002, new byte[0], 0, 0);
            assertEquals(1, peer.ack(0x0002));
        }
        try (Socket other = new Socket("127.0.0.1", PORT_PEER, InetAddress.getByName("127.0.0.2"), 0)) {
            other.setSoTimeout(10000);
            assertEquals(-1, other.getInputStream().read());
        }
    }

    @Test
    void framesOfASimSubscribedByAThirdPlatformGoToOutput808() throws Exception {
        try (KafkaConsumer<String, String> output808 = consumerAtEnd("f3-t808-forward");
             Terminal t = new Terminal(PORT_2013, SIM_FWD, false)) {
            t.online();
            String record = awaitRecord(output808, v -> v.contains(SIM_FWD));
            assertTrue(record.contains("e2e-tp-") && record.contains("original"), record);
        }
    }
}
