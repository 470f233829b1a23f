/*
 * Each test builds a command with T808Util.getT808Msg, tags its head with a port type, writes it
 * through an EmbeddedChannel holding the encoder for that type and compares the hex of everything
 * the channel wrote. Port types "0" and "23" get T808Encoder11 and every other type gets
 * T808Encoder13, both given a Mockito DeviceManager with no stubbing. Where a test checks fields
 * rather than the whole frame, frames() cuts the output at the 0x7E markers, reverses the escaping
 * and verifies each XOR checksum, and body() and u16() then read the result.
 */
package com.zw.protocol.t808.coder.factory;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.domain.t808.body.DeviceController;
import com.zw.common.domain.t808.body.RegisterAck;
import com.zw.common.domain.t808.body.SendTxt;
import com.zw.common.domain.t808.body.VehicleController;
import com.zw.common.domain.t808.body.version11.SetParam11;
import com.zw.common.domain.t808.video.RealTranmission;
import com.zw.common.utils.T808Util;
import com.zw.handle.DeviceManager;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.embedded.EmbeddedChannel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Downlink commands written to a device channel come out as JT/T 808 frames, through the encoders
 * T808ServerStart puts in each port's pipeline. Expected frames are spelled out byte by byte.
 */
class T808EncoderTest {

    private static final String MOBILE = "13800138000";

    private final DeviceManager deviceManager = mock(DeviceManager.class);

    private EmbeddedChannel channel(String type) {
        return new EmbeddedChannel("0".equals(type) || "23".equals(type)
            ? new T808Encoder11(type, deviceManager) : new T808Encoder13(type, deviceManager));
    }

    private static T808Message message(String type, int msgId, int sn, Object body) {
        T808Message message = T808Util.getT808Msg(msgId, sn, MOBILE, body);
        message.getMsgHead().setDeviceType(type);
        return message;
    }

    /** Encodes one command on a port of the given type and returns the bytes written, as hex. */
    private String send(String type, int msgId, int sn, Object body) {
        EmbeddedChannel ch = channel(type);
        // writeOutbound runs the message through the encoder; the bytes wait in the channel until
        // drain reads them.
        ch.writeOutbound(message(type, msgId, sn, body));
        return drain(ch);
    }

    private static String drain(EmbeddedChannel ch) {
        StringBuilder hex = new StringBuilder();
        // Reads every ByteBuf the encoder wrote, in order, until readOutbound returns null, so a
        // message split into packages yields all its frames concatenated; each buffer is released
        // once its hex is taken.
        for (ByteBuf buf = ch.readOutbound(); buf != null; buf = ch.readOutbound()) {
            hex.append(ByteBufUtil.hexDump(buf).toUpperCase());
            buf.release();
        }
        return hex.toString();
    }

    @Test
    void registerAckCarriesSerialResultAndAuthCode() {
        RegisterAck ack = new RegisterAck();
        ack.setMsgSNACK(5);
        ack.setRegRet(0);
        ack.setAuthCode("ab12");
        // Expected frame: id 8100, properties 0007 (body length 7, no flags), the mobile as six
        // BCD bytes with a leading zero, serial 0001, then body 0005 (answered serial), 00
        // (result) and 61623132 ("ab12" as ASCII), checksum 28, all between 7E markers.
        assertEquals("7E81000007013800138000000100050061623132287E", send("1", 0x8100, 1, ack));
    }

    @Test
    void commonAckAnswersTheIncomingHead() {
        EmbeddedChannel ch = channel("1");
        T808MsgHead in = new T808MsgHead();
        in.setMsgID(0x0200);
        in.setMsgSN(0x1234);
        in.setMobile(MOBILE);
        in.setDeviceType("1");
        T808Util.commonAck(ch, in, 0);
        // The ack's own header serial is 1234 like the answered one; its 5-byte body holds
        // answered serial 1234, answered id 0200 and result 00.
        assertEquals("7E80010005013800138000123412340200002C7E", drain(ch));
    }

    @Test
    void setParamWritesCountThenIdLengthValueItems() {
        JSONArray items = new JSONArray();
        items.add(item(0x0001, 4, 30));
        items.add(item(0x0013, 7, "1.2.3.4"));
        items.add(item(0x0031, 2, 500));
        JSONObject body = new JSONObject();
        body.put("parametersCount", 3);
        body.put("paramItems", items);
        // Body length 0x1D = 29: the count byte plus items of 4-byte id, 1-byte length and value,
        // 9 + 12 + 7 bytes; 30 becomes 0000001E, the string its ASCII bytes, 500 becomes 01F4.
        assertEquals("7E8103001D01380013800000020300000001040000001E0000001307312E322E332E34000000310201F4D77E",
            send("1", 0x8103, 2, body));
    }

    @Test
    void setParamOnA2011PortUsesTheSameItemLayout() {
        JSONArray items = new JSONArray();
        items.add(item(0x0001, 4, 30));
        SetParam11 body = new SetParam11();
        body.setPackageSum(1);
        body.setParametersCount(1);
        body.setParamItems(items);
        // Length 000A is the count byte plus one 9-byte item, so the packageSum set on SetParam11
        // adds nothing to the body.
        assertEquals("7E8103000A01380013800000060100000001040000001E3E7E", send("0", 0x8103, 6, body));
    }

    @Test
    void streamSettingsOnA1078PortDeclareTheTwentyBytesSent() {
        JSONArray items = new JSONArray();
        items.add(item(0x0075, 0, new JSONObject()));
        SetParam11 body = new SetParam11();
        body.setParametersCount(1);
        body.setParamItems(items);
        // count, id, length 20, then 20 value bytes: no audio-settings byte on type "23"
        String hex = body(frames(send("23", 0x8103, 6, body)).get(0));
        assertEquals("010000007514", hex.substring(0, 12));
        // 6 is the count byte, 4-byte id and length byte in front of the value; the empty
        // JSONObject still yields 20 value bytes.
        assertEquals(20, hex.length() / 2 - 6);
    }

    private static JSONObject item(int id, int len, Object value) {
        JSONObject item = new JSONObject();
        item.put("paramId", id);
        item.put("paramLength", len);
        item.put("paramValue", value);
        return item;
    }

    @Test
    void textIsGbkAndThe2019LayoutAddsVersionLongMobileAndTextType() {
        SendTxt txt = new SendTxt();
        txt.setSign(1);
        txt.setTxt("你好");
        assertEquals("7E83000005013800138000000301C4E3BAC3707E", send("1", 0x8300, 3, txt));
        // On type "20" the properties 4006 set the 0x4000 version bit and the header gains version
        // 01 and a 10-byte BCD mobile; the body gains text type 01 after the flag, so its length
        // is 6 against 5 in the 2013 layout, with the same GBK bytes C4E3BAC3.
        assertEquals("7E83004006010000000001380013800000030101C4E3BAC3337E", send("20", 0x8300, 3, txt));
    }

    @Test
    void deviceControlWritesTheCommandWord() {
        DeviceController controller = new DeviceController();
        controller.setCw(4);
        assertEquals("7E810500010138001380000004042F7E", send("1", 0x8105, 4, controller));
    }

    @Test
    void realTimeVideoRequest() {
        RealTranmission video = new RealTranmission();
        video.setServerIp("127.0.0.1");
        video.setTcpPort(6000);
        video.setUdpPort(0);
        video.setChannelNum(1);
        video.setType(0);
        video.setStreamType(0);
        // Body length 0x11 = 17: IP length 09, the IP as ASCII, TCP port 1770 (6000), UDP port
        // 0000, channel 01, then type and stream type 00.
        assertEquals("7E910100110138001380000005093132372E302E302E31177000000100006A7E", send("1", 0x9101, 5, video));
    }

    @Test
    void vehicleControlWithoutSensorTypeSendsTheFlag() {
        VehicleController controller = new VehicleController();
        controller.setSign(1);
        // With no sensor type set, the body is the flag byte alone.
        assertEquals("01", body(frames(send("1", 0x8500, 8, controller)).get(0)));
    }

    @Test
    void escapesMarkersInBodyAndChecksum() {
        DeviceController controller = new DeviceController();
        controller.setCw(1);
        controller.setParam("~}Q");
        // body 01 7E 7D 51, checksum 0x7E
        assertEquals("7E810500040138001380000007017D027D01517D027E", send("1", 0x8105, 7, controller));
    }

    @Test
    void longBodyIsSplitInto1012BytePackages() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 2100; i++) {
            text.append((char) ('A' + i % 26));
        }
        SendTxt txt = new SendTxt();
        txt.setSign(0);
        txt.setTxt(text.toString());
        List<byte[]> frames = frames(send("1", 0x8300, 10, txt));
        assertEquals(3, frames.size());
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        // 2100 characters plus the flag byte make a 2101-byte body, cut as 1012 + 1012 + 77.
        int[] sizes = {1012, 1012, 77};
        for (int i = 0; i < 3; i++) {
            byte[] f = frames.get(i);
            assertEquals(0x8300, u16(f, 0));
            // Bit 13 (0x2000) of the properties marks a packaged frame; the low bits carry that
            // package's own size.
            assertEquals(0x2000 | sizes[i], u16(f, 2));
            // Each package takes its own serial, counting up from the requested 10.
            assertEquals(10 + i, u16(f, 10));
            assertEquals(3, u16(f, 12));
            assertEquals(i + 1, u16(f, 14));
            // 16 is the 12-byte header plus 4 bytes of package total and index; the extra 1 is the
            // checksum.
            assertEquals(16 + sizes[i] + 1, f.length);
            joined.write(f, 16, sizes[i]);
        }
        byte[] expected = new byte[2101];
        // Index 0 stays 0 for the flag byte from setSign(0).
        System.arraycopy(text.toString().getBytes(), 0, expected, 1, 2100);
        assertArrayEquals(expected, joined.toByteArray());
    }

    /** Cuts back-to-back frames, unescapes them and checks each XOR checksum. */
    private static List<byte[]> frames(String hex) {
        byte[] bytes = ByteBufUtil.decodeHexDump(hex);
        List<byte[]> frames = new ArrayList<>();
        ByteArrayOutputStream cur = null;
        for (int i = 0; i < bytes.length; i++) {
            // The first 7E opens a frame and the next closes it, so back-to-back frames must each
            // carry both markers; a closed frame keeps its checksum as the last byte.
            if (bytes[i] == 0x7E) {
                if (cur == null) {
                    cur = new ByteArrayOutputStream();
                } else {
                    byte[] f = cur.toByteArray();
                    byte cs = 0;
                    for (int j = 0; j < f.length - 1; j++) {
                        cs ^= f[j];
                    }
                    assertEquals(f[f.length - 1], cs);
                    frames.add(f);
                    cur = null;
                }
            } else if (bytes[i] == 0x7D) {
                // 7D 02 becomes 7E; any other byte after 7D yields 7D.
                cur.write(bytes[++i] == 0x02 ? 0x7E : 0x7D);
            } else {
                cur.write(bytes[i]);
            }
        }
        return frames;
    }

    private static String body(byte[] frame) {
        // Skips the 12-byte 2013 header and drops the trailing checksum, so it fits only
        // unpackaged 2013-layout frames.
        return ByteBufUtil.hexDump(frame, 12, frame.length - 13).toUpperCase();
    }

    private static int u16(byte[] b, int i) {
        return (b[i] & 0xFF) << 8 | (b[i + 1] & 0xFF);
    }
}
