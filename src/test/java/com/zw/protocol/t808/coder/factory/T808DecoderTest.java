/*
 * Unit tests of the 808 decoding pipeline. port() builds an EmbeddedChannel with T808Decoder13 and
 * T808Encoder13 set up for a device-type string, and frame() builds a wire frame by hand: head,
 * optional sub-package fields, body, XOR checksum, escaping and 0x7E delimiters. decode() writes
 * frames inbound and returns the first T808Message the channel produced. The tests cover
 * registration, authentication in both head layouts, location items, batch upload and answer,
 * multimedia sub-package joining with 0x8003 resend requests read from the outbound side, and
 * dropping a frame with a bad checksum.
 */
package com.zw.protocol.t808.coder.factory;

import com.alibaba.fastjson.JSONArray;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.body.Auth;
import com.zw.common.domain.t808.body.BatchGpsInfo;
import com.zw.common.domain.t808.body.GpsInfoAck;
import com.zw.common.domain.t808.body.MultimediaData;
import com.zw.common.domain.t808.body.Register;
import com.zw.common.domain.t808.body.T808GpsInfo;
import com.zw.common.protocol.t808.decode.T808Decoder;
import com.zw.handle.CoreContextTest;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.t808.SubPackageDataManager;
import com.zw.handle.t808.T808ForwardedClientManager;
import com.zw.protocol.t808.coder.decode.body.DeT808GpsInfo;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.channel.embedded.EmbeddedChannel;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Import;

import java.nio.charset.Charset;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Hand-made 808 frames through the port pipeline of T808ServerStart
 * (T808Decoder13 + T808Encoder13) decode into T808Message heads and bodies.
 */
@Import({SubPackageDataManager.class, T808ForwardedClientManager.class})
class T808DecoderTest extends CoreContextTest {

    // Text fields of the frames are encoded and decoded as GBK.
    private static final Charset GBK = Charset.forName("GBK");
    // Eleven digits; frame(id, sn, body) puts "0" in front to make twelve BCD digits, six bytes.
    private static final String SIM = "13912345678";

    @Autowired
    private DeviceManager deviceManager;
    @Autowired
    private RegisterManager registerManager;
    @Autowired
    private SubPackageDataManager subPackageDataManager;
    @Autowired
    private T808ForwardedClientManager forwardedClientManager;

    // Each call builds a new channel; tests that need state across frames, such as fragments,
    // reuse one channel.
    private EmbeddedChannel port(String type) {
        return new EmbeddedChannel(new T808Decoder13(deviceManager, registerManager, "test", type)
            .setSubPackageDataManager(subPackageDataManager).setT808ForwardedClientManager(forwardedClientManager),
            new T808Encoder13(type, deviceManager));
    }

    /** A frame: head (2019 layout when v2019), body, XOR checksum, escaped, between 0x7E. */
    static byte[] frame(int id, String bcdMobile, int sn, byte[] body, int sum, int no, boolean v2019, int csXor) {
        ByteBuf b = Unpooled.buffer();
        b.writeShort(id).writeShort(body.length | (sum > 0 ? 0x2000 : 0) | (v2019 ? 0x4000 : 0));
        if (v2019) {
            // The 2019 head has a version byte before the mobile, which is then 10 BCD bytes (20
            // hex digits).
            b.writeByte(1);
        }
        b.writeBytes(ByteBufUtil.decodeHexDump(bcdMobile)).writeShort(sn);
        if (sum > 0) {
            b.writeShort(sum).writeShort(no);
        }
        b.writeBytes(body);
        // The checksum is the XOR of every byte from the message id through the body.
        byte cs = 0;
        for (byte x : ByteBufUtil.getBytes(b)) {
            cs ^= x;
        }
        b.writeByte(cs ^ csXor);
        ByteBuf out = Unpooled.buffer().writeByte(0x7E);
        for (byte x : ByteBufUtil.getBytes(b)) {
            // Escaping runs after the checksum is appended, so the checksum byte is escaped too:
            // 0x7E becomes 7D 02 and 0x7D becomes 7D 01.
            if (x == 0x7E || x == 0x7D) {
                out.writeByte(0x7D).writeByte(x == 0x7E ? 2 : 1);
            } else {
                out.writeByte(x);
            }
        }
        return ByteBufUtil.getBytes(out.writeByte(0x7E));
    }

    static byte[] frame(int id, int sn, byte[] body) {
        // 2013 head, no sub-package fields, correct checksum.
        return frame(id, "0" + SIM, sn, body, 0, 0, false, 0);
    }

    private static T808Message decode(EmbeddedChannel ch, byte[]... frames) {
        for (byte[] f : frames) {
            ch.writeInbound(Unpooled.wrappedBuffer(f));
        }
        // Returns null when no frame produced a message.
        return ch.readInbound();
    }

    /** Location basic block: alarm, status, lat, lon (1e-6 degree), altitude, speed 0.1 km/h, direction, BCD time */
    static ByteBuf gps(long alarm, String time) {
        // 28-byte block: status 3, latitude 39908692 and longitude 116397477 in 1e-6 degrees,
        // altitude 50, speed 605 (60.5 km/h), direction 90, then six BCD time bytes.
        return Unpooled.buffer().writeInt((int) alarm).writeInt(3).writeInt(39908692).writeInt(116397477)
            .writeShort(50).writeShort(605).writeShort(90).writeBytes(ByteBufUtil.decodeHexDump(time));
    }

    private static byte[] fixed(String s, int len) {
        // Pads with zero bytes or truncates to len.
        return Arrays.copyOf(s.getBytes(GBK), len);
    }

    @Test
    void register0100() {
        byte[] plate = "京A12345".getBytes(GBK);
        // Register body: province 11, city 101, 5-byte maker, 20-byte model, 7-byte terminal id,
        // plate colour 2, and the plate taking the rest of the body.
        ByteBuf body = Unpooled.buffer().writeShort(11).writeShort(101).writeBytes(fixed("ZW001", 5))
            .writeBytes(fixed("M1", 20)).writeBytes(fixed("T000001", 7)).writeByte(2).writeBytes(plate);
        // Device type "1" uses the 2013 head.
        T808Message msg = decode(port("1"), frame(0x0100, 7, ByteBufUtil.getBytes(body)));
        assertEquals(0x0100, msg.getMsgHead().getMsgID());
        assertEquals(SIM, msg.getMsgHead().getMobile());
        assertEquals(7, msg.getMsgHead().getMsgSN());
        Register r = (Register) msg.getMsgBody();
        assertEquals(11, r.getProvinceId());
        assertEquals(101, r.getCityId());
        assertEquals("ZW001", r.getVenderName());
        assertEquals("M1", r.getDeviceType());
        assertEquals("T000001", r.getDeviceImei());
        assertEquals(2, r.getPlateColor());
        assertEquals("京A12345", r.getPlateLicense());
    }

    @Test
    void auth0102() {
        // In the 2013 layout the whole body is the auth code.
        T808Message msg = decode(port("1"), frame(0x0102, 8, "3A7B2C".getBytes(GBK)));
        assertEquals("3A7B2C", ((Auth) msg.getMsgBody()).getAuthCode());
    }

    @Test
    void header2019AndAuthLayout() {
        // 2019 auth body: code length 6 and the code, a 15-byte IMEI, then a 20-byte software
        // version.
        ByteBuf body = Unpooled.buffer().writeByte(6).writeBytes("3A7B2C".getBytes(GBK))
            .writeBytes(fixed("860000000000001", 15)).writeBytes(fixed("V1.0", 20));
        // The 20-digit mobile decodes back to SIM without its leading zeros.
        T808Message msg = decode(port("20"),
            frame(0x0102, "00000000013912345678", 300, ByteBufUtil.getBytes(body), 0, 0, true, 0));
        assertEquals(SIM, msg.getMsgHead().getMobile());
        assertEquals(300, msg.getMsgHead().getMsgSN());
        // The head's device type is the type the port was built with.
        assertEquals("20", msg.getMsgHead().getDeviceType());
        Auth auth = (Auth) msg.getMsgBody();
        assertEquals("3A7B2C", auth.getAuthCode());
        assertEquals("860000000000001", auth.getImei());
        assertEquals("V1.0", auth.getSoftwareVersion());
    }

    @Test
    void location0200WithAlarmAndAdditionalItems() {
        // items: 0x01 mileage 12345 (0.1 km), 0x30 signal 25, 0x31 satellites 12; the last time
        // byte 0x7E is escaped on the wire
        ByteBuf body = gps(0x3, "24010203047E").writeByte(0x01).writeByte(4).writeInt(12345)
            .writeByte(0x30).writeByte(1).writeByte(25).writeByte(0x31).writeByte(1).writeByte(12);
        // The escaped 0x7E in the time is restored before decoding.
        T808GpsInfo g = (T808GpsInfo) decode(port("1"), frame(0x0200, 9, ByteBufUtil.getBytes(body))).getMsgBody();
        assertEquals(3L, g.getAlarm());
        assertEquals(3L, g.getStatus());
        // 39908692 × 1e-6 gives 39.908692.
        assertEquals(39.908692, g.getOriginalLatitude());
        assertEquals(116.397477, g.getOriginalLongitude());
        // the map datum shift moves the point by a few hundred metres
        assertTrue(Math.abs(g.getLatitude() - 39.908692) < 0.01 && g.getLatitude() != 39.908692);
        // 605 × 0.1 gives 60.5 km/h.
        assertEquals(60.5, g.getSpeed());
        assertEquals(90, g.getDirection());
        // The time is kept as the hex of its BCD bytes.
        assertEquals("24010203047E", g.getTime());
        assertEquals(25, g.getSignalStrength());
        JSONArray items = g.getGpsAttachInfoList();
        assertEquals(3, items.size());
        // 12345 × 0.1 gives 1234.5.
        assertEquals(1234.5, items.getJSONObject(0).getDoubleValue("mileage"));
        assertEquals(12, items.getJSONObject(2).getIntValue("GNSSNumber"));
        // Original bytes: the 28-byte block plus items of 2+4, 2+1 and 2+1 bytes, 40 in all.
        assertEquals(40, g.getOriginal().length);
    }

    @Test
    void heiLongJiang2019ItemsDecodeCleanly() {
        // 0x40 alarm type 0, warn type 1; 0x41 warn type 2 with its type byte 7; 0x43 device status
        ByteBuf body = gps(0, "240102030405").writeByte(0x40).writeByte(3).writeBytes(new byte[] {0, 1, 1})
            .writeByte(0x41).writeByte(4).writeBytes(new byte[] {0, 2, 1, 7})
            .writeByte(0x43).writeByte(5).writeBytes(new byte[] {1, 0, 1, 1, 0});
        // Port type "25" with the 2019 head.
        T808GpsInfo g = (T808GpsInfo) decode(port("25"),
            frame(0x0200, "00000000013912345678", 10, ByteBufUtil.getBytes(body), 0, 0, true, 0)).getMsgBody();
        JSONArray items = g.getGpsAttachInfoList();
        // None of the three items may be marked unusual or fall back to a raw value.
        for (int i = 0; i < 3; i++) {
            assertEquals(0, items.getJSONObject(i).getIntValue("unusual"));
            assertNull(items.getJSONObject(i).get("value"));
        }
        assertEquals(1, items.getJSONObject(0).getJSONObject("warningInfo").getIntValue("warnType"));
        assertEquals(7, items.getJSONObject(1).getJSONObject("warningInfo").getJSONObject("attach").getIntValue("type"));
        assertEquals(1, items.getJSONObject(2).getJSONObject("info").getIntValue("gpsStatus"));
    }

    @Test
    void f3SensorRecordLeavesNoBufferBehind() {
        // one 0xF3 item holding one temperature record (0x21) with its one-byte exception code
        UnpooledByteBufAllocator alloc = new UnpooledByteBufAllocator(false);
        ByteBuf in = alloc.heapBuffer().writeBytes(gps(0, "240102030405"))
            .writeBytes(new byte[] {(byte) 0xF3, 4, 1, 0x21, 1, 9, 0, 0x7E});
        // The end index is writerIndex - 2, so the body ends before the last two bytes.
        T808GpsInfo g = (T808GpsInfo) new DeT808GpsInfo(in, in.writerIndex() - 2, "1", null, false).getBody();
        assertEquals(9, g.getTemperatureSensor().get(0).getContent());
        in.release();
        // After the input is released, no heap memory may stay in use, so any buffer the decoder
        // allocated must already be released.
        assertEquals(0, alloc.metric().usedHeapMemory());
    }

    @Test
    void batch0704AndLocationAnswer0201() {
        byte[] p1 = ByteBufUtil.getBytes(gps(0, "240102030405"));
        byte[] p2 = ByteBufUtil.getBytes(gps(0, "240102030410"));
        // Batch body: count 2, type 1, then each block preceded by its two-byte length 28.
        ByteBuf body = Unpooled.buffer().writeShort(2).writeByte(1).writeShort(28).writeBytes(p1).writeShort(28).writeBytes(p2);
        EmbeddedChannel ch = port("1");
        BatchGpsInfo batch = (BatchGpsInfo) decode(ch, frame(0x0704, 10, ByteBufUtil.getBytes(body))).getMsgBody();
        assertEquals(2, batch.getSum());
        assertEquals(1, batch.getType());
        assertEquals("240102030410", batch.getGpsInfos().get(1).getTime());

        // 0x0201 body: answered serial 77 followed by the location block.
        byte[] answer = ByteBufUtil.getBytes(Unpooled.buffer().writeShort(77).writeBytes(p1));
        GpsInfoAck ack = (GpsInfoAck) decode(ch, frame(0x0201, 11, answer)).getMsgBody();
        assertEquals(77, ack.getMsgSNAck());
        // the 809 relay sends these bytes on: exactly the location block
        assertArrayEquals(p1, ack.getGpsInfo().getOriginal());
    }

    private static byte[] media(byte[] data) {
        // A 4-byte id 7 and four single-byte fields, the last (2) read back as the way id, then
        // the location block and the data.
        return ByteBufUtil.getBytes(Unpooled.buffer().writeInt(7).writeByte(0).writeByte(0).writeByte(1).writeByte(2)
            .writeBytes(gps(0, "240102030405")).writeBytes(data));
    }

    @Test
    void split0801IsJoined() {
        byte[] data = new byte[300];
        // Every data byte is 0x7E, so each one is escaped on the wire and must be unescaped before
        // joining.
        Arrays.fill(data, (byte) 0x7E);
        byte[] body = media(data);
        EmbeddedChannel ch = port("1");
        // The first 200 body bytes form fragment 1 of 2; no body is produced until all fragments
        // are in.
        T808Message first = decode(ch, frame(0x0801, "0" + SIM, 20, Arrays.copyOf(body, 200), 2, 1, false, 0));
        assertNull(first.getMsgBody());
        T808Message joined = decode(ch, frame(0x0801, "0" + SIM, 21, Arrays.copyOfRange(body, 200, body.length), 2, 2, false, 0));
        MultimediaData m = (MultimediaData) joined.getMsgBody();
        assertEquals(7L, m.getID());
        assertEquals(2, m.getWayID());
        assertArrayEquals(data, m.getData());
        // The joined head reports the full joined body length.
        assertEquals(body.length, joined.getMsgHead().getBodySize());
    }

    @Test
    void splitMessageOfOneFragmentDecodes() {
        byte[] data = "JPEG".getBytes(GBK);
        // A sub-package count of 1 still decodes in one step.
        T808Message msg = decode(port("1"), frame(0x0801, "0" + newSim(), 22, media(data), 1, 1, false, 0));
        assertArrayEquals(data, ((MultimediaData) msg.getMsgBody()).getData());
    }

    @Test
    void unsplit0801Decodes() {
        byte[] data = "JPEG".getBytes(GBK);
        MultimediaData m = (MultimediaData) decode(port("1"), frame(0x0801, 12, media(data))).getMsgBody();
        assertArrayEquals(data, m.getData());
    }

    @Test
    void missingFragmentIsRequestedWith8003AndJoinedWhenResent() {
        // The body is 4 + 4 + 28 + 60 = 96 bytes, cut into fragments of bytes 0–30, 30–60 and
        // 60–96.
        byte[] body = media(new byte[60]);
        String sim = "0" + newSim();
        EmbeddedChannel ch = port("1");
        // fragment 1 (serial 65535) is lost; 2 and 3 carry serials 0 and 1
        decode(ch, frame(0x0801, sim, 0, Arrays.copyOfRange(body, 30, 60), 3, 2, false, 0));
        decode(ch, frame(0x0801, sim, 1, Arrays.copyOfRange(body, 60, body.length), 3, 3, false, 0));
        // The outbound request is unescaped first; offset 1 skips the leading 0x7E to reach the
        // message id.
        ByteBuf req = T808Decoder.getEscapeBytes(ByteBufUtil.getBytes((ByteBuf) ch.readOutbound()));
        assertNotNull(req);
        assertEquals(0x8003, req.getUnsignedShort(1));
        // body: first serial, count 1, id 1
        assertEquals("ffff010001", ByteBufUtil.hexDump(req, 13, 5));
        // The resent fragment 1 with serial 65535 completes the set and the joined message
        // decodes.
        T808Message joined = decode(ch, frame(0x0801, sim, 65535, Arrays.copyOf(body, 30), 3, 1, false, 0));
        assertEquals(7L, ((MultimediaData) joined.getMsgBody()).getID());
    }

    @Test
    void badChecksumIsDropped() {
        EmbeddedChannel ch = port("1");
        T808Message msg = decode(ch, frame(0x0102, 1, "AB".getBytes(GBK)));
        assertNotNull(msg);
        ch.writeInbound(Unpooled.wrappedBuffer(frame(0x0102, "0" + SIM, 2, "CD".getBytes(GBK), 0, 0, false, 0x55)));
        assertNull(ch.readInbound());
        assertEquals("EF", ((Auth) decode(ch, frame(0x0102, 3, "EF".getBytes(GBK))).getMsgBody()).getAuthCode());
    }
}
