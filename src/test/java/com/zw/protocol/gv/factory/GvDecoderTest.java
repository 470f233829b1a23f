/*
 * Exercises GvDecoder both as a Netty inbound handler and through its static parse. ASCII reports
 * ending in '$' are cut into frames and turned into JSON objects holding head, msgID and a parm
 * object of named fields. The first test feeds two frames split at an arbitrary byte across two
 * reads, and the second parses single frames directly.
 */
package com.zw.protocol.gv.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;

/**
 * Text frames of the GV terminals become the {head, msgID, parm} objects GvMsgHandler reads.
 */
class GvDecoderTest {

    /**
     * A GTFRI report whose parm yields two positions, one with a fix and one without; the
     * coordinates, mileage, status and times asserted below all come from it.
     */
    private static final String FRI = "+RESP:GTFRI,060100,135790246811220,,,00,1,2,1,"
        + "4.3,92,70.0,121.354335,31.222073,20090214013254,0460,0000,18d8,6141,00,"
        + "0,,,,,,,0460,0000,18d8,6141,00,"
        + "2000.0,12345:12:34,,,80,210100,,,,20090214093254,11F0$";

    /**
     * Decoded times are moved from UTC to the JVM's zone and printed as yyMMddHHmmss, so the
     * expected value is worked out the same way; e.g. 20090214013254 in a UTC+8 zone gives
     * 090214093254.
     */
    private static String local(String utc) {
        return LocalDateTime.parse(utc, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")).atOffset(ZoneOffset.UTC)
            .atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyMMddHHmmss"));
    }

    @Test
    void cutsFramesAtDollarAcrossReadsAndSkipsNoise() {
        EmbeddedChannel ch = new EmbeddedChannel(new GvDecoder());
        byte[] bytes = ("xx" + FRI + "+ACK:GTHBD,060100,135790246811220,,20090214093254,11F1$")
            .getBytes(StandardCharsets.US_ASCII);
        // The first 40 bytes hold the noise xx and part of the GTFRI frame but no '$', so nothing
        // may come out yet.
        ch.writeInbound(Unpooled.wrappedBuffer(bytes, 0, 40));
        assertNull(ch.readInbound());
        ch.writeInbound(Unpooled.wrappedBuffer(bytes, 40, bytes.length - 40));

        JSONObject fri = ch.readInbound();
        assertEquals("+RESP:GTFRI", fri.getString("head"));
        assertEquals(4163, fri.getIntValue("msgID"));
        JSONObject parm = fri.getJSONObject("parm");
        assertEquals("135790246811220", parm.getString("uniqueID"));
        assertEquals("2000.0", parm.getString("mileage"));
        assertEquals("210100", parm.getString("deviceStatus"));
        JSONArray positions = parm.getJSONArray("positions");
        assertEquals(2, positions.size());
        JSONObject p = positions.getJSONObject(0);
        assertEquals("31.222073", p.getString("latitude"));
        assertEquals("121.354335", p.getString("longitude"));
        assertEquals("92", p.getString("direction"));
        assertEquals(local("20090214013254"), p.getString("time"));
        assertEquals("18d8", p.getJSONArray("lbsList").getJSONObject(0).getString("lac"));
        // a point without a fix keeps the send time
        assertEquals("0", positions.getJSONObject(1).getString("gpsAccuracy"));
        assertEquals(local("20090214093254"), positions.getJSONObject(1).getString("time"));

        JSONObject hbd = ch.readInbound();
        assertEquals("+ACK:GTHBD", hbd.getString("head"));
        assertEquals(4216, hbd.getIntValue("msgID"));
        assertEquals("11F1", hbd.getJSONObject("parm").getString("countNumber"));
        // Both frames came out of the second write, and nothing is left in the channel.
        assertNull(ch.readInbound());
    }

    @Test
    void cellReportListsEveryCellAndUnknownReportsGetNoId() {
        JSONObject gsm = GvDecoder.parse("+RESP:GTGSM,060100,135790246811220,FRI,"
            + "0460,0000,18d8,6142,-80,,0460,0000,18d8,6141,-75,,20090214093254,0012$");
        assertEquals(4210, gsm.getIntValue("msgID"));
        assertEquals(2, gsm.getJSONObject("parm").getJSONArray("lbs").size());
        assertEquals("-75", gsm.getJSONObject("parm").getString("csqrssi"));

        // An unknown report type still parses but gets msgID 0, while text with no report head
        // gives null.
        assertEquals(0, GvDecoder.parse("+RESP:GTXYZ,060100,135790246811220,,20090214093254,0013$")
            .getIntValue("msgID"));
        assertNull(GvDecoder.parse("garbage$"));
    }
}
