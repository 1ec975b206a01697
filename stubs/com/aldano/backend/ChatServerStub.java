// Stand-in for the chat socket server (a server that can't be had here).
package com.aldano.backend;

import com.aldano.socketlibrary.SocketUtil;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.util.AttributeKey;

/**
 * Stand-in for the chat server, which can't be had here. It speaks the protocol of
 * com.aldano.socketlibrary on this machine: a login is answered with a type 0 reply, a ping with a
 * ping, and enter-room, room chat and room pushes are relayed to every client in that room.
 */
public class ChatServerStub {
    private static final AttributeKey<String> CLIENT_ID = AttributeKey.valueOf("clientId");
    private final Map<String, Set<Channel>> rooms = new ConcurrentHashMap<>();
    private final String appKey;
    private EventLoopGroup group;
    private Channel serverChannel;

    public ChatServerStub(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Listens on 127.0.0.1 at the given port (0 picks a free one) and gives the port.
     */
    public int start(int port) throws InterruptedException {
        group = new NioEventLoopGroup(1);
        serverChannel = new ServerBootstrap()
                .group(group)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(1024 * 1024, 0, 4, 0, 4));
                        ch.pipeline().addLast(new LengthFieldPrepender(4));
                        ch.pipeline().addLast(new SimpleChannelInboundHandler<ByteBuf>() {
                            @Override
                            protected void channelRead0(ChannelHandlerContext ctx, ByteBuf in) {
                                handle(ctx.channel(), in);
                            }

                            @Override
                            public void channelInactive(ChannelHandlerContext ctx) {
                                for (Set<Channel> members : rooms.values()) {
                                    members.remove(ctx.channel());
                                }
                            }
                        });
                    }
                })
                .bind("127.0.0.1", port).sync().channel();
        return ((InetSocketAddress) serverChannel.localAddress()).getPort();
    }

    private void handle(Channel channel, ByteBuf in) {
        short type = in.readShort();
        switch (type) {
            case SocketUtil.TYPE_LOGIN:
                channel.attr(CLIENT_ID).set(readStr(in));
                channel.writeAndFlush(frame(SocketUtil.TYPE_LOGIN));
                break;
            case SocketUtil.TYPE_PING:
                channel.writeAndFlush(frame(SocketUtil.TYPE_PING));
                break;
            case SocketUtil.TYPE_ENTER_ROOM: {
                String roomId = readStr(in);
                String clientId = readStr(in);
                rooms.computeIfAbsent(roomId, k -> ConcurrentHashMap.newKeySet()).add(channel);
                relay(roomId, SocketUtil.TYPE_ENTER_ROOM, appKey, roomId, clientId, "");
                break;
            }
            case SocketUtil.TYPE_EXIT_ROOM: {
                Set<Channel> members = rooms.get(readStr(in));
                if (members != null) {
                    members.remove(channel);
                }
                break;
            }
            case SocketUtil.TYPE_ROOM_CHAT: {
                String roomId = readStr(in);
                String clientId = readStr(in);
                String extra = readStr(in);
                String content = readStr(in);
                relay(roomId, SocketUtil.TYPE_ROOM_CHAT, appKey, roomId, clientId, extra, content);
                break;
            }
            case SocketUtil.TYPE_ROOM_PUSH: {
                String roomId = readStr(in);
                readStr(in);
                String body = readStr(in);
                relay(roomId, SocketUtil.TYPE_ROOM_PUSH, appKey, roomId, body);
                break;
            }
            default:
                channel.writeAndFlush(frame((short) 1, 0, type));
        }
    }

    private void relay(String roomId, short type, String... fields) {
        Set<Channel> members = rooms.get(roomId);
        if (members == null) {
            return;
        }
        for (Channel member : members) {
            member.writeAndFlush(frame(type, fields));
        }
    }

    private static ByteBuf frame(short type, String... fields) {
        ByteBuf buf = Unpooled.buffer();
        buf.writeShort(type);
        for (String field : fields) {
            SocketUtil.writeStr(buf, field);
        }
        return buf;
    }

    private static ByteBuf frame(short type, int errorCode, int errorType) {
        ByteBuf buf = Unpooled.buffer();
        buf.writeShort(type);
        buf.writeInt(errorCode);
        buf.writeInt(errorType);
        return buf;
    }

    private static String readStr(ByteBuf in) {
        byte[] bytes = new byte[in.readShort()];
        in.readBytes(bytes);
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    public void stop() {
        if (serverChannel != null) {
            serverChannel.close();
        }
        if (group != null) {
            group.shutdownGracefully();
        }
    }
}
