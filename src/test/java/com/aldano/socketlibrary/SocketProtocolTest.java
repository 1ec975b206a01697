/*
 * Checks the client socket library against a chat server stub on the loopback address. Before each
 * test the stub starts on a free port and the shared `SocketUtil` connects to it. The connect
 * callback runs off the test thread, so it only passes the channel and each decoded command
 * through blocking queues. Tests take from those queues with five-second timeouts. After each test
 * the client disconnects and the server stops. The last test calls `KeepAliveClient.decode`
 * directly on a hand-built frame, with no connection.
 */
package com.aldano.socketlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.aldano.backend.ChatServerStub;
import com.aldano.socketlibrary.read.EnterRoomCommand;
import com.aldano.socketlibrary.read.ErrorCommand;
import com.aldano.socketlibrary.read.GroupChatCommand;
import com.aldano.socketlibrary.read.ReadCommand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketProtocolTest {
    /**
     * The stub is built with the app key "key", which the chat test expects to find again in the
     * relayed `GroupChatCommand`.
     */
    private final ChatServerStub server = new ChatServerStub("key");
    /**
     * The callback fills this queue on a network thread and the test thread takes from it, so
     * commands are checked in the order they arrived.
     */
    private final BlockingQueue<ReadCommand> received = new LinkedBlockingQueue<>();
    private final BlockingQueue<Channel> connected = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the stub bind any free port, and the returned port is the one the client
        // connects to.
        int port = server.start(0);
        // The connect is asynchronous: tests must take the channel from `connected` before sending
        // anything.
        SocketUtil.getSocketUtil().connectToServer("127.0.0.1", port, new KeepAliveClient.ConnectCallback() {
            @Override
            public void onSuccess(Channel channel) {
                connected.add(channel);
            }

            // Failures and disconnects are ignored, so a failed connect shows up only as a null
            // channel once the five-second poll runs out.
            @Override
            public void onFailed(String err) {
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onNewMessage(ReadCommand cmd) {
                received.add(cmd);
            }
        });
    }

    @After
    public void tearDown() {
        // The client is reached through a static accessor and outlives the test, so it is
        // disconnected before the server is stopped.
        SocketUtil.getSocketUtil().disConnectToServer();
        server.stop();
    }

    private ReadCommand next() throws InterruptedException {
        // If nothing arrives within five seconds, `poll` returns null; the assert reports that
        // plainly instead of letting a later cast or getter fail.
        ReadCommand cmd = received.poll(5, TimeUnit.SECONDS);
        assertTrue("no command from the server", cmd != null);
        return cmd;
    }

    @Test
    public void loginEnterRoomAndChatComeBackDecoded() throws Exception {
        Channel channel = connected.poll(5, TimeUnit.SECONDS);
        SocketUtil.getSocketUtil().sendLoginMessage(channel, "u1", "token", "device");
        assertEquals(0, next().getType());

        SocketUtil.getSocketUtil().enterRoomMessage(channel, "room9", "u1", "token");
        EnterRoomCommand enter = (EnterRoomCommand) next();
        assertEquals("room9", enter.getRoomOwner());
        assertEquals("u1", enter.getClientId());
        assertEquals(-1, enter.getResultCode());

        // The extra JSON and the non-ASCII content must come back unchanged, so any encoding or
        // framing error in either field shows up here.
        SocketUtil.getSocketUtil().sendChatMessage(channel, "room9", "u1", "{\"level\":3}", "你好");
        GroupChatCommand chat = (GroupChatCommand) next();
        assertEquals("key", chat.getAppKey());
        assertEquals("room9", chat.getRoomOwner());
        assertEquals("{\"level\":3}", chat.getExtra());
        assertEquals("你好", chat.getChatContent());
    }

    @Test
    public void chatOutsideTheRoomIsNotRelayedAndUnknownCommandsGiveAnError() throws Exception {
        Channel channel = connected.poll(5, TimeUnit.SECONDS);
        // This chat goes to a room that was never entered. The stub must not relay it, so the
        // first command received is the error for the frame below.
        SocketUtil.getSocketUtil().sendChatMessage(channel, "other", "u1", "", "lost");
        // A frame holding only the short 77, written straight to the channel rather than through a
        // `SocketUtil` helper.
        channel.writeAndFlush(Unpooled.buffer().writeShort(77));
        ErrorCommand error = (ErrorCommand) next();
        assertEquals(77, error.getErrorType());
        // The queue is empty after the error, which shows that the earlier chat produced no
        // relayed command.
        assertTrue(received.isEmpty());
    }

    @Test
    public void unknownTypeDecodesToNothing() {
        // A frame whose only content is the type 4242; `decode` must give null for it instead of
        // throwing.
        ByteBuf frame = Unpooled.buffer().writeShort(4242);
        assertEquals(null, KeepAliveClient.decode(frame));
    }
}
