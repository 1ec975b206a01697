/*
 * Holds one chat channel, filled by ConnectTask, that may be closed from another thread. Both
 * fields are volatile, so sends and closes see the latest channel.
 */
package com.ixvavel.sixninexiu.lib.socket;

import io.netty.channel.Channel;

/**
 * 一条房间聊天连接。ConnectTask 连上后把 channel 交进来。
 */
public class SocketClient {

    private volatile Channel channel;
    private volatile boolean closed;

    /**
     * If close came first, the late channel is closed at once instead of being kept.
     */
    void setChannel(Channel channel) {
        this.channel = channel;
        if (closed) {
            close();
        }
    }

    public boolean isConnected() {
        // Reads the volatile field once, so a concurrent close cannot null it between the check
        // and the use.
        Channel ch = channel;
        return ch != null && ch.isActive();
    }

    /** 连接可用时发出，返回是否发出 */
    public boolean send(String message) {
        Channel ch = channel;
        if (ch == null || !ch.isActive()) {
            return false;
        }
        ch.writeAndFlush(message);
        return true;
    }

    public void close() {
        closed = true;
        Channel ch = channel;
        // Cleared before closing, so later send and isConnected calls see no channel.
        channel = null;
        if (ch != null) {
            ch.close();
        }
    }
}
