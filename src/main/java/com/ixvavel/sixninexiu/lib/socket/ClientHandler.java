/*
 * Netty inbound handler that turns channel events into messages for an Android Handler, so code on
 * that Handler's thread sees connect, disconnect and each decoded string. A null Handler drops
 * every event.
 */
package com.ixvavel.sixninexiu.lib.socket;

import android.os.Handler;

import com.ixvavel.sixninexiu.common.util.LogUtil;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

/**
 * 把连接事件和收到的消息交给界面的 Handler：
 * 80001 连上（该发登录了），80000 一条消息（obj 为 JSON 字符串），80004 连接断开。
 */
public class ClientHandler extends SimpleChannelInboundHandler<String> {

    public static final int MSG_CHAT = 80000;
    public static final int MSG_CONNECTED = 80001;
    public static final int MSG_DISCONNECTED = 80004;

    private final Handler handler;

    public ClientHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // The superclass call keeps the event moving through the pipeline before the UI is told.
        super.channelActive(ctx);
        if (handler != null) {
            handler.sendEmptyMessage(MSG_CONNECTED);
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        if (handler != null) {
            handler.sendEmptyMessage(MSG_DISCONNECTED);
        }
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, String msg) {
        if (handler != null) {
            // The decoded string becomes the message obj.
            handler.obtainMessage(MSG_CHAT, msg).sendToTarget();
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        LogUtil.logInfo("ClientHandler", "socket error: " + cause);
        // Closing an active channel fires channelInactive, so the UI then gets the disconnect
        // message.
        ctx.close();
    }
}
