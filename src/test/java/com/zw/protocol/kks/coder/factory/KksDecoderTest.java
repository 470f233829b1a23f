package com.zw.protocol.kks.coder.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zw.handle.CoreContextTest;
import com.zw.handle.DeviceManager;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The KKS message decoder, given the checked content (len id content sn) as KksTotalDecoder hands
 * it over, which it owns from then on.
 */
class KksDecoderTest extends CoreContextTest {

    @Autowired
    private DeviceManager deviceManager;

    @Test
    void droppedContentIsReleased() throws Exception {
        ChannelHandlerContext ctx = new EmbeddedChannel(new ChannelInboundHandlerAdapter()).pipeline().firstContext();
        KksDecoder decoder = new KksDecoder(deviceManager, 6, true);
        // a length that does not match, then a heartbeat on a channel that never logged in
        ByteBuf badLength = Unpooled.wrappedBuffer(ByteBufUtil.decodeHexDump("0913000A"));
        ByteBuf unregistered = Unpooled.wrappedBuffer(ByteBufUtil.decodeHexDump("0513000A"));

        assertNull(decoder.decode(badLength, ctx, 1, ""));
        assertNull(decoder.decode(unregistered, ctx, 1, ""));
        assertEquals(0, badLength.refCnt());
        assertEquals(0, unregistered.refCnt());
    }
}
