/*
 * Base for inbound frame parsers. The constructor stores the buffer and immediately runs the
 * subclass readImpl, which pulls fields in order through the read helpers below.
 */
package com.aldano.socketlibrary.read;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

public abstract class ReadCommand {
    private ByteBuf in;


    public ReadCommand(ByteBuf in) {
        this.in = in;
        // This runs before subclass field initializers, so a subclass field with an initializer
        // would overwrite what readImpl set. ctx is still null at this point.
        this.readImpl();

    }

    /**
     * 获取命令类型
     */
    public abstract int getType();

    /**
     * 读取数据
     */
    public abstract void readImpl();

    public abstract String getName();
    private ChannelHandlerContext ctx;

    public ChannelHandlerContext getCtx() {
        return ctx;
    }

    public void setCtx(ChannelHandlerContext ctx) {
        this.ctx = ctx;
    }

    public byte readByte() {
        byte s= in.readByte();
        Log.e("SocketUtil", "value==" +s);
        return s;
    }

    public short readShort() {
        return in.readShort();
    }

    public int readInt() {
        int result= in.readInt();
        Log.e("SocketUtil", "value==" +result);
        return result;
    }

    public long readLong() {
        return in.readLong();
    }

    public byte[] readBytes() {
        short s = in.readShort();
        // The length prefix is a signed short, so lengths run from 0 to 32767; a negative prefix
        // makes the array allocation throw.
        byte[] bytes = new byte[s];
        in.readBytes(bytes);
        return bytes;
    }

    public String readStr() {
        String result="";
        short s = readShort();
        byte[] bytes = new byte[s];
        in.readBytes(bytes);
        try {
            result = new String(bytes,"utf-8");
            Log.e("SocketUtil", "result==" +result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally gives the empty string if decoding fails. For example, prefix
            // 3 followed by bytes a, b, c gives "abc".
            return result;
        }
    }
}
