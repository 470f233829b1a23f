/*
 * Unit checks on the rules the core processing rests on: device time text, bit and hex helpers, IP
 * and protocol-type codes, the fault for an unusual oil sensor, serial wrap-around and deep copies
 * of a T808 message head. No Spring context is started; each test builds its own inputs.
 */
package com.zw.common.utils;

import com.alibaba.fastjson.JSONArray;
import com.zw.common.domain.device.ProtocolDevice;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.domain.t808.body.T808GpsInfo;
import com.zw.common.domain.t808.body.f3.OilExpend;
import com.zw.protocol.util.AlarmUtil;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import org.junit.jupiter.api.Test;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Rules the core jobs rest on: device time, bits, addresses, identification keys, sensor faults,
 * serials and message copies
 */
class CoreRulesTest {

    @Test
    void deviceTimeParsesAndRejectsBadText() {
        // Device time text is six two-digit fields from year to second, read in the system default
        // zone. The expected value is built the same way, so the test holds in any zone.
        long expected = LocalDateTime.of(2024, 1, 2, 3, 4, 5).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(expected, DateTimeUtil.convertToTimestamp("240102030405"));
        assertEquals(expected / 1000, DateTimeUtil.getSecondTime("240102030405"));
        // Month 13 and a four-character string are both rejected with IllegalArgumentException
        // rather than rolled over or padded.
        assertThrows(IllegalArgumentException.class, () -> DateTimeUtil.convertToSecondTimestamp("241302030405"));
        assertThrows(IllegalArgumentException.class, () -> DateTimeUtil.convertToTimestamp("2401"));
    }

    @Test
    void bitsAndHexLeaveTheBufferUnread() {
        // 0x80000000 has only bit 31 set, so bit 30 reads 0. 4 is binary 100, so bit 2 is 1.
        assertEquals(1, ConverUtil.binaryLongWithOne(0x80000000L, 31));
        assertEquals(0, ConverUtil.binaryLongWithOne(0x80000000L, 30));
        assertEquals(1, ConverUtil.binaryIntegerWithOne(4, 2));
        ByteBuf buf = Unpooled.wrappedBuffer(new byte[] {0x7E, 0x0A});
        assertEquals("7E0A", ConverUtil.getHexBuf(buf));
        // getHexBuf does not move the reader index, so the buffer can still be decoded afterwards.
        assertEquals(0, buf.readerIndex());
    }

    @Test
    void ipOfAnAddressAndIdentificationKinds() {
        assertEquals("10.0.0.12", MsgUtil.getIpByChannel("/10.0.0.12:5000"));
        assertTrue(ProtocolTypeUtil.checkT808Protocol("1"));
        assertTrue(ProtocolTypeUtil.checkT808Protocol("10"));
        assertFalse(ProtocolTypeUtil.checkT808Protocol("2"));
        assertFalse(ProtocolTypeUtil.checkT808Protocol("8"));
        assertTrue(ProtocolTypeUtil.check2019Protocol("20"));
        assertFalse(ProtocolTypeUtil.check2019Protocol("13"));
    }

    @Test
    void unusualOilConsumptionSensorRaisesItsFault() {
        OilExpend oil = new OilExpend();
        oil.setId(0x45);
        oil.setUnusual(1);
        T808GpsInfo gps = new T808GpsInfo();
        gps.setAlarm(0L);
        gps.setStatus(0L);
        gps.setOilExpend(new ArrayList<>(Collections.singletonList(oil)));
        // An oil consumption sensor with id 0x45 flagged unusual must add code 14511 to the alarm
        // set, even when the alarm and status words are both zero.
        assertTrue(AlarmUtil.getT808AlarmSet(gps, new JSONArray(), "1").contains("14511"));
    }

    @Test
    void serialWrapsAndCloneKeepsTheOriginalHead() {
        ProtocolDevice device = new ProtocolDevice();
        int first = device.getMsgSn();
        // The first call plus 65535 more makes 65536, and the next serial equals the first, so
        // serials wrap within 16 bits.
        for (int i = 1; i < 65536; i++) {
            device.getMsgSn();
        }
        assertEquals(first, device.getMsgSn());

        T808MsgHead head = new T808MsgHead();
        head.setMobile("13800000000");
        T808Message message = new T808Message();
        message.setMsgHead(head);
        message.setMsgBody("body");
        T808Message copy = message.clone();
        copy.getMsgHead().setMobile("913800000000");
        assertEquals("13800000000", message.getMsgHead().getMobile());
        // clone gives the copy its own head, so changing the copy's mobile leaves the original
        // unchanged. The body value is carried over to the copy.
        assertNotSame(head, copy.getMsgHead());
        assertEquals("body", copy.getMsgBody());
    }
}
