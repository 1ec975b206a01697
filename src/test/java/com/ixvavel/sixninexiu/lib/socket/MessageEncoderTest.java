package com.ixvavel.sixninexiu.lib.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.nio.charset.StandardCharsets;

/**
 * The room socket's frames as ClientManager's pipeline reads and writes them: a 2-byte length that
 * counts itself, then the UTF-8 JSON line.
 */
public class MessageEncoderTest {

    private static EmbeddedChannel pipeline() {
        return new EmbeddedChannel(new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 2, -2, 2),
                new MessageDecoder(), new MessageEncoder());
    }

    @Test
    public void framesRoundTripWithTheirLengthInBytes() {
        String line = "{\"msghead\":{\"msgid\":3},\"msgbody\":{\"content\":\"你好 room\"}}";
        EmbeddedChannel channel = pipeline();
        channel.writeOutbound(line + "\r\n");
        ByteBuf frame = channel.readOutbound();
        int bytes = (line + "\r\n").getBytes(StandardCharsets.UTF_8).length;
        // The length counts bytes (a Chinese character is three), plus the two of the field.
        assertEquals(bytes + 2, frame.getUnsignedShort(0));
        assertEquals(bytes + 2, frame.readableBytes());

        channel.writeInbound(frame);
        assertEquals(line, channel.readInbound());
    }

    @Test
    public void framesSplitAcrossReadsComeOutWhole() {
        EmbeddedChannel channel = pipeline();
        channel.writeOutbound("{\"a\":1}\r\n");
        channel.writeOutbound("{\"b\":2}\r\n");
        ByteBuf both = Unpooled.wrappedBuffer((ByteBuf) channel.readOutbound(), (ByteBuf) channel.readOutbound());
        // Two frames arrive in three reads, the cut inside the first frame.
        channel.writeInbound(both.readRetainedSlice(4));
        assertNull(channel.readInbound());
        channel.writeInbound(both.readRetainedSlice(both.readableBytes() - 3));
        assertEquals("{\"a\":1}", channel.readInbound());
        channel.writeInbound(both.readRetainedSlice(3));
        assertEquals("{\"b\":2}", channel.readInbound());
    }
}
