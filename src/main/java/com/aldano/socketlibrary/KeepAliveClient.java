/*
 * Opens one Netty TCP connection at a time and turns each incoming frame into a ReadCommand handed
 * to the caller's ConnectCallback. connect tears down any earlier connection, builds a one-thread
 * event loop whose pipeline splits inbound frames on their length prefix and prefixes outbound
 * writes, then reports the outcome through onSuccess or onFailed. Inbound payloads go through
 * decode, which switches on the leading type; closes and errors end in onDisconnected. The channel
 * and group are the state close releases, and every callback runs on the event loop thread, not
 * the Android main thread.
 */
package com.aldano.socketlibrary;

import android.util.Log;

import com.aldano.socketlibrary.read.AllRoomPushCommand;
import com.aldano.socketlibrary.read.ChatCommand;
import com.aldano.socketlibrary.read.ClientPushCommand;
import com.aldano.socketlibrary.read.EnterRoomCommand;
import com.aldano.socketlibrary.read.ErrorCommand;
import com.aldano.socketlibrary.read.GagMessageCommand;
import com.aldano.socketlibrary.read.GroupChatCommand;
import com.aldano.socketlibrary.read.KickMessageCommand;
import com.aldano.socketlibrary.read.LoginCommand;
import com.aldano.socketlibrary.read.OnePointLoginCommand;
import com.aldano.socketlibrary.read.PingCommand;
import com.aldano.socketlibrary.read.ReadCommand;
import com.aldano.socketlibrary.read.RoomPushCommand;
import com.aldano.socketlibrary.read.SynchronizationCommand;
import com.aldano.socketlibrary.read.SystemSinglePushCommand;
import com.aldano.socketlibrary.read.UnGagMessageCommand;
import com.aldano.socketlibrary.read.WorldPushCommand;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;

/**
 * The socket connection to the chat server. Each frame is a 4-byte length, then a 2-byte command
 * type, then the command's fields.
 */
public class KeepAliveClient {
    private static final String TAG = "SocketUtil";
    /**
     * Set by connect and cleared by close; a single thread serves the connection.
     */
    private EventLoopGroup group;
    /**
     * Assigned only once the connect succeeds, so a close before then shuts the group but has no
     * channel to close.
     */
    private Channel channel;

    /**
     * Each method is called from the Netty I/O thread, so UI work has to be posted to the main
     * thread.
     */
    public interface ConnectCallback {
        void onSuccess(Channel channel);

        void onFailed(String err);

        void onDisconnected();

        void onNewMessage(ReadCommand cmd);
    }

    public void connect(String host, int port, final ConnectCallback callback) {
        // Releases any earlier connection so two never run at once; that channel closing can still
        // fire onDisconnected on the earlier callback.
        close();
        group = new NioEventLoopGroup(1);
        // TCP_NODELAY sends small commands at once; an attempt taking over 10000 ms fails through
        // onFailed.
        Bootstrap bootstrap = new Bootstrap()
                .group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // Accepts frames up to 1 MiB; the length sits in the first 4 bytes and is
                        // stripped, so the handler gets the payload starting with the 2-byte type.
                        // A larger frame raises an error that reaches exceptionCaught and closes
                        // the connection.
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(1024 * 1024, 0, 4, 0, 4));
                        // On write, prepends the payload length as 4 bytes: a 2-byte ping payload
                        // leaves as 00 00 00 02 followed by the payload.
                        ch.pipeline().addLast(new LengthFieldPrepender(4));
                        ch.pipeline().addLast(new SimpleChannelInboundHandler<ByteBuf>() {
                            @Override
                            protected void channelRead0(ChannelHandlerContext ctx, ByteBuf msg) {
                                // SimpleChannelInboundHandler releases msg once this method
                                // returns, so the command must take its fields out before then.
                                ReadCommand cmd = decode(msg);
                                // Unknown types are dropped without telling the callback.
                                if (cmd != null) {
                                    cmd.setCtx(ctx);
                                    callback.onNewMessage(cmd);
                                }
                            }

                            @Override
                            public void channelInactive(ChannelHandlerContext ctx) {
                                // Fires on any close, including one started by close() or by
                                // exceptionCaught.
                                callback.onDisconnected();
                            }

                            @Override
                            public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
                                Log.e(TAG, "socket error", cause);
                                // Closing here leads to channelInactive, so errors reach the
                                // caller as onDisconnected.
                                ctx.close();
                            }
                        });
                    }
                });
        bootstrap.connect(host, port).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                // Runs on the event loop thread once the attempt ends.
                if (future.isSuccess()) {
                    channel = future.channel();
                    callback.onSuccess(channel);
                } else {
                    // String.valueOf gives the cause's class and message, or "null".
                    callback.onFailed(String.valueOf(future.cause()));
                }
            }
        });
    }

    public void close() {
        // The channel closes before the group shuts down, so its close can still run on the loop.
        if (channel != null) {
            channel.close();
            channel = null;
        }
        if (group != null) {
            // Returns at once; the loop thread stops in the background.
            group.shutdownGracefully();
            group = null;
        }
    }

    /**
     * Builds the command that the frame's type names; an unknown type gives null.
     */
    public static ReadCommand decode(ByteBuf in) {
        // readShort is signed, so types range from -32768 to 32767, which covers every case below.
        // It also advances the reader, so each command starts at its first field.
        int type = in.readShort();
        switch (type) {
            case SocketUtil.TYPE_LOGIN:
                return new LoginCommand(in);
            // The numeric cases match the getType values of the command classes, such as 1 for
            // ErrorCommand, 59 for ClientPushCommand and 610 for AllRoomPushCommand.
            case 1:
                return new ErrorCommand(in);
            case SocketUtil.TYPE_ENTER_ROOM:
                return new EnterRoomCommand(in);
            case SocketUtil.TYPE_PING:
                return new PingCommand(in);
            case SocketUtil.TYPE_ROOM_CHAT:
                return new GroupChatCommand(in);
            case 58:
                return new ChatCommand(in);
            case 59:
                return new ClientPushCommand(in);
            case 60:
                return new SynchronizationCommand(in);
            case 570:
                return new SystemSinglePushCommand(in);
            case SocketUtil.TYPE_ROOM_PUSH:
                return new RoomPushCommand(in);
            case 600:
                return new WorldPushCommand(in);
            case 610:
                return new AllRoomPushCommand(in);
            case 910:
                return new OnePointLoginCommand(in);
            case 1000:
                return new KickMessageCommand(in);
            case 1100:
                return new GagMessageCommand(in);
            case 1200:
                return new UnGagMessageCommand(in);
            default:
                Log.e(TAG, "unknown command " + type);
                return null;
        }
    }
}
