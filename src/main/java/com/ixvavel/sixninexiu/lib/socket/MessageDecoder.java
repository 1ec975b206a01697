/*
 * Turns each frame's bytes into a UTF-8 string and strips every trailing CR or LF; an empty frame
 * yields an empty string.
 */
package com.ixvavel.sixninexiu.lib.socket;

import java.nio.charset.Charset;
import java.util.List;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

/**
 * 一帧（长度头已由 LengthFieldBasedFrameDecoder 去掉）解成 UTF-8 字符串，去掉结尾的换行
 */
public class MessageDecoder extends MessageToMessageDecoder<ByteBuf> {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) {
        String text = msg.toString(UTF8);
        // Removes all trailing line endings, e.g. "abc\r\n" becomes "abc".
        while (text.endsWith("\n") || text.endsWith("\r")) {
            text = text.substring(0, text.length() - 1);
        }
        out.add(text);
    }
}
