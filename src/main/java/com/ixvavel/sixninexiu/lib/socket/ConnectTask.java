package com.ixvavel.sixninexiu.lib.socket;

import com.ixvavel.sixninexiu.common.util.LogUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;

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
            ChannelFuture future = bootstrap.connect(host, port).sync();
            client.setChannel(future.channel());
        } catch (Exception e) {
            LogUtil.logInfo("ConnectTask", "connect " + host + ":" + port + " failed: " + e);
        }
    }
}
