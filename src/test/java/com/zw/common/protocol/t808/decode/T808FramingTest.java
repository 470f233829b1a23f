package com.zw.common.protocol.t808.decode;

import com.zw.common.domain.device.t808.SubPackageData;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * 0x7E framing, 0x7D escaping with the XOR checksum, and joining split bodies
 */
class T808FramingTest {

    @Test
    void unescapeAndChecksum() {
        // head bytes 7E and 7D are sent as 7D02 and 7D01; the checksum covers the unescaped bytes
        ByteBuf buf = T808Decoder.getEscapeBytes(ByteBufUtil.decodeHexDump("7e7d02307d01337e"));
        assertEquals("7e7e307d337e", ByteBufUtil.hexDump(buf));
        assertNull(T808Decoder.getEscapeBytes(ByteBufUtil.decodeHexDump("7e7d02307d01347e")));
    }

    @Test
    void headAndTailTags() {
        // a lost tail leaves 7E7E: the frame starts at the second one
        ByteBuf in = Unpooled.wrappedBuffer(ByteBufUtil.decodeHexDump("00117e7e01027e7e03"));
        assertEquals(3, T808Decoder.findHeadTag(in));
        assertEquals(7, T808Decoder.findTailTag(in));
        in.readerIndex(7);
        assertEquals(7, T808Decoder.findHeadTag(in));
        assertEquals(-1, T808Decoder.findTailTag(in));
    }

    @Test
    void splitAndJoin() {
        SubPackageData data = new SubPackageData(3);
        add(data, 3, "05");
        add(data, 1, "0102");
        assertNull(data.getBuff());
        assertEquals(Collections.singletonList(2), data.getReissueIds());
        add(data, 2, "0304");
        assertEquals("0102030405", ByteBufUtil.hexDump(data.getBuff()));
        assertEquals(Collections.emptyList(), data.getReissueIds());
    }

    private static void add(SubPackageData data, int no, String body) {
        byte[] bytes = ByteBufUtil.decodeHexDump(body);
        // a 2013 split head: id 0x0801, attributes with the split bit, mobile, serial, sum, number
        ByteBuf frame = Unpooled.buffer().writeByte(0x7E).writeShort(0x0801).writeShort(0x2000 | bytes.length)
            .writeBytes(new byte[6]).writeShort(no).writeShort(3).writeShort(no).writeBytes(bytes).writeShort(0x007E);
        data.addT808(frame, new DeCodeHead(frame, "1"));
        assertEquals(Arrays.asList(2, 0x7E), Arrays.asList(frame.readableBytes(), (int) frame.getByte(frame.writerIndex() - 1)));
    }
}
