/*
 * Round-trip tests of the 0x0104 parameter answer decoder. Parameter objects are encoded with
 * EnSetParam13 into a 0x8103 body, which is wrapped with a two-byte answer serial in front and a
 * checksum byte plus 0x7E tail behind. DeParamAck then decodes it with the body ending two bytes
 * before the buffer end. The device-type string ("25" or "16") is passed to both encoder and
 * decoder, so both pick the same item layouts.
 */
package com.zw.protocol.t808.coder.decode.body;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.adas.DriverVehicleWarning;
import com.zw.common.domain.t808.adas.OverMan;
import com.zw.common.domain.t808.body.ParamAck;
import com.zw.common.domain.t808.body.version19.heilongjiang.E138Param;
import com.zw.common.domain.t808.f3.SetParam13;
import com.zw.protocol.t808.coder.encode.body.F3.EnSetParam13;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/**
 * A 0x0104 answer holding the items a 0x8103 set reads back into the same values: the decoder and
 * EnSetParam13 share the parameter classes and their layouts.
 */
class DeParamAckTest {

    @Test
    void answerReadsBackWhatSetParamWrites() {
        // Every field gets a distinct value, so a field read at the wrong offset changes the
        // decoded object.
        E138Param e138 = new E138Param();
        e138.setSpeedThreshold(60);
        e138.setAlarmVolume(5);
        e138.setCameraResolution(1);
        e138.setVideoResolution(2);
        e138.setComparisonInterval(300);
        e138.setIcCardVideoTime(10);
        e138.setIcCardCameraNum(3);
        e138.setIcCardCameraTime(2);
        e138.setIdentVideoTime(11);
        e138.setIdentCameraNum(4);
        e138.setIdentCameraTime(1);
        // Reserved bytes are given explicitly, two for this layout.
        e138.setKeep1(new byte[] {0, 0});
        OverMan overMan = new OverMan();
        overMan.setAlarmEnable(3L);
        overMan.setCameraResolution(1);
        // The 15 reserved bytes are set so the encoded block has its full declared length.
        overMan.setKeep(new byte[15]);
        overMan.setOverManSpeed(30);
        overMan.setOverManVideoTime(5);
        overMan.setOverManCameraNum(2);
        overMan.setOverManCameraTime(1);
        overMan.setIllegalSpeed(20);
        overMan.setIllegalVideoTime(5);
        overMan.setIllegalCameraNum(2);
        overMan.setIllegalCameraTime(1);
        overMan.setOverManPrimaryChannel(1);
        overMan.setOverManSubcodeChannel(2);
        overMan.setOverManPhoto(3);
        overMan.setIllegalPrimaryChannel(1);
        overMan.setIllegalSubcodeChannel(2);
        overMan.setIllegalPhoto(3);
        // Structured items are placed first and last with plain items between, so a wrong length
        // on the first item would misplace every later one.
        JSONArray items = new JSONArray();
        items.add(item(0xF368, overMan));
        items.add(item(0x0001, 30L));
        items.add(item(0x0013, "1.2.3.4"));
        items.add(item(0xE138, e138));
        SetParam13 set = new SetParam13();
        // The count matches the four items added.
        set.setParametersCount(4);
        set.setParamItems(items);
        // Encodes with the device-type "25" layouts.
        ByteBuf body = new EnSetParam13(set, "25").getBuf();

        // answer serial, then the items as set, then the frame's checksum and tail
        ByteBuf in = Unpooled.buffer().writeShort(9).writeBytes(body).writeByte(0).writeByte(0x7E);
        // The length argument is the buffer size minus the checksum and tail, which marks where
        // the body ends.
        ParamAck ack = (ParamAck) new DeParamAck(in, in.readableBytes() - 2, "25").getBody();

        // The serial 9 written before the items is read back as the answered serial.
        assertEquals(9, ack.getMsgSNAck());
        assertEquals(4, ack.getParamSum());
        JSONArray params = ack.getParams();
        // the over-man value declares its full length, so the items after it stay in step
        assertEquals(40, params.getJSONObject(0).getIntValue("len"));
        // The over-man value is nested under the key "overMan" of the item's value object.
        assertEquals(overMan, params.getJSONObject(0).getJSONObject("value").get("overMan"));
        assertEquals(30L, params.getJSONObject(1).get("value"));
        assertEquals("1.2.3.4", params.getJSONObject(2).get("value"));
        // Declared length 14 of the E138 block.
        assertEquals(14, params.getJSONObject(3).getIntValue("len"));
        assertEquals(e138, params.getJSONObject(3).get("value"));
    }

    @Test
    void driverWarningOfType16KeepsItsDayTimeApartFromTheDayThreshold() throws Exception {
        DriverVehicleWarning warning = new DriverVehicleWarning();
        // Sets every Integer and Long field to its own number, 1, 2, 3 and so on, so two fields
        // swapped between encoder and decoder read back different values.
        int n = 1;
        for (Field f : DriverVehicleWarning.class.getDeclaredFields()) {
            f.setAccessible(true);
            if (f.getType() == Integer.class) {
                f.set(warning, n++);
            } else if (f.getType() == Long.class) {
                f.set(warning, (long) n++);
            }
        }
        // The reflection loop only fills Integer and Long fields, so the reserved arrays are set
        // here with their encoded sizes.
        warning.setKeep1(new byte[3]);
        warning.setKeep2(new byte[2]);
        JSONArray items = new JSONArray();
        items.add(item(0xF365, warning));
        SetParam13 set = new SetParam13();
        set.setParametersCount(1);
        set.setParamItems(items);
        // Device-type "16" selects the layout under test; the same string is given to the decoder.
        ByteBuf in = Unpooled.buffer().writeShort(9).writeBytes(new EnSetParam13(set, "16").getBuf()).writeByte(0).writeByte(0x7E);
        ParamAck ack = (ParamAck) new DeParamAck(in, in.readableBytes() - 2, "16").getBody();

        DriverVehicleWarning read = (DriverVehicleWarning) ack.getParams().getJSONObject(0).getJSONObject("value").get("driverVehicleWarning");
        // dayTime and dayTimeValue hold different numbers, so reading one into the other fails
        // these checks.
        assertEquals(warning.getDayTime(), read.getDayTime());
        assertEquals(warning.getDayTimeValue(), read.getDayTimeValue());
        assertEquals(warning.getMinStopTime(), read.getMinStopTime());
    }

    /**
     * Every item is given length 0; the lengths asserted on decode come from the encoded bytes,
     * not from this field.
     */
    private static JSONObject item(int id, Object value) {
        JSONObject item = new JSONObject();
        item.put("paramId", id);
        item.put("paramLength", 0);
        item.put("paramValue", value);
        return item;
    }
}
