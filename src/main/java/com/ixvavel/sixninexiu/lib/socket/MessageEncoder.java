/*
 * Writes each string as one frame: a two-byte length header followed by its UTF-8 bytes.
 */
package com.ixvavel.sixninexiu.lib.socket;

import java.nio.charset.Charset;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * 字符串编成一帧：2 字节长度（含这 2 字节本身）后接 UTF-8 内容
 */
public class MessageEncoder extends MessageToByteEncoder<String> {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    protected void encode(ChannelHandlerContext ctx, String msg, ByteBuf out) {
        byte[] bytes = msg.getBytes(UTF8);
        // Counts bytes, not characters: "hi" gives 2 + 2 = 4, while "你好" is 6 bytes and gives 8;
        // writeShort keeps 16 bits.
        out.writeShort(bytes.length + 2);
        out.writeBytes(bytes);
    }
}
