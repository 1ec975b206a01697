/*
 * Connects the Bootstrap to host and port on the thread running it, blocking until the attempt
 * ends. On success the channel goes to SocketClient.setChannel. On failure the listener fires a
 * channel-inactive event so the UI learns the connection dropped, sync then throws, and the error
 * is only logged.
 */
package com.ixvavel.sixninexiu.lib.socket;

import com.ixvavel.sixninexiu.common.util.LogUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

/**
 * 在线程池里连接房间网关，连上后把 channel 交给 SocketClient
 */
public class ConnectTask implements Runnable {

    private final SocketClient client;
    private final Bootstrap bootstrap;
    private final String host;
    private final int port;

    public ConnectTask(SocketClient client, Bootstrap bootstrap, String host, int port) {
        this.client = client;
        this.bootstrap = bootstrap;
        this.host = host;
        this.port = port;
    }

    @Override
    public void run() {
        try {
            // sync blocks this thread until the attempt ends and rethrows a failure, so the next
            // line runs only on success.
            ChannelFuture future = bootstrap.connect(host, port).addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture f) {
                    if (!f.isSuccess()) {
                        // 没连上的 channel 从未 active，不会有 channelInactive；补发一次，ClientHandler 才会告诉界面断开（80004）
                        f.channel().pipeline().fireChannelInactive();
                    }
                }
            }).sync();
            // Skipped on failure, so the client keeps no channel and send returns false.
            client.setChannel(future.channel());
        } catch (Exception e) {
            LogUtil.logInfo("ConnectTask", "connect " + host + ":" + port + " failed: " + e);
        }
    }
}
