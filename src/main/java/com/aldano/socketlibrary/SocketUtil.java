/*
 * Keeps one shared KeepAliveClient behind a lazy singleton, passes connect and disconnect through
 * to it, and builds each outgoing command as a 2-byte type followed by its string fields in
 * argument order. The caller passes the channel to write on, such as the one onSuccess delivered,
 * and KeepAliveClient's pipeline then adds the 4-byte length.
 */
package com.aldano.socketlibrary;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;

import java.nio.charset.StandardCharsets;

/**
 * Connects to the chat server and writes the client's commands. Strings go as a 2-byte length and
 * their UTF-8 bytes, the same layout the read commands take apart.
 */
public class SocketUtil {
    public static final short TYPE_LOGIN = 0;
    public static final short TYPE_ENTER_ROOM = 50;
    public static final short TYPE_PING = 51;
    public static final short TYPE_ROOM_CHAT = 52;
    public static final short TYPE_EXIT_ROOM = 53;
    /**
     * Used both to write innerRoomMessage and, in KeepAliveClient.decode, to read RoomPushCommand.
     */
    public static final short TYPE_ROOM_PUSH = 590;

    private static SocketUtil socketUtil;
    private final KeepAliveClient client = new KeepAliveClient();

    /**
     * Synchronized so that concurrent first calls share one client.
     */
    public static synchronized SocketUtil getSocketUtil() {
        if (socketUtil == null) {
            socketUtil = new SocketUtil();
        }
        return socketUtil;
    }

    public void connectToServer(String ip, int port, KeepAliveClient.ConnectCallback callback) {
        client.connect(ip, port, callback);
    }

    public void disConnectToServer() {
        client.close();
    }

    public void sendLoginMessage(Channel channel, String clientId, String token, String deviceId) {
        send(channel, TYPE_LOGIN, clientId, token, deviceId);
    }

    public void enterRoomMessage(Channel channel, String roomId, String clientId, String token) {
        send(channel, TYPE_ENTER_ROOM, roomId, clientId, token);
    }

    public void exitRoomMessage(Channel channel, String roomId, String clientId) {
        send(channel, TYPE_EXIT_ROOM, roomId, clientId);
    }

    public void innerRoomMessage(Channel channel, String roomId, String clientId, String extra) {
        send(channel, TYPE_ROOM_PUSH, roomId, clientId, extra);
    }

    public void sendChatMessage(Channel channel, String roomId, String clientId, String extra, String content) {
        send(channel, TYPE_ROOM_CHAT, roomId, clientId, extra, content);
    }

    public void sendPingMessage(Channel channel) {
        // Sends only the type, 51 or 0x0033, with no fields.
        send(channel, TYPE_PING);
    }

    private void send(Channel channel, short type, String... fields) {
        // A command for a missing or inactive channel is dropped silently.
        if (channel == null || !channel.isActive()) {
            return;
        }
        ByteBuf buf = Unpooled.buffer();
        buf.writeShort(type);
        // Field order is the wire order; swapping arguments in a caller changes what the server
        // reads.
        for (String field : fields) {
            writeStr(buf, field);
        }
        // Netty releases buf once written, so it must not be reused.
        channel.writeAndFlush(buf);
    }

    /**
     * writeShort keeps only the low 16 bits, so a string must encode to under 65536 bytes. "hi" is
     * written as 00 02 68 69, and null is written like "", as 00 00.
     */
    public static void writeStr(ByteBuf buf, String value) {
        byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
        buf.writeShort(bytes.length);
        buf.writeBytes(bytes);
    }
}
