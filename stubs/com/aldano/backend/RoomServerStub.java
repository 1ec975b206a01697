// Stand-in for the live room's socket server (a server that can't be had here).
package com.aldano.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.bootstrap.ServerBootstrap;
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
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.AttributeKey;

/**
 * Stand-in for the live room's socket server (the gateway at the enter-room reply's g_ip:g_port),
 * which can't be had here. It speaks the protocol of com.ixvavel.sixninexiu.lib.socket and
 * ClientManager on this machine: each frame is a 2-byte length that counts itself, then one UTF-8
 * JSON line {"msghead":{"msgid","rid","uid","transmode"},"msgbody":{...}}. A login (msgid 1) puts
 * the connection in the room of its msghead.rid and is answered with msgid 19, result 200; a
 * heartbeat (msgid 7) keeps the connection and gets no answer; a room chat (msgid 3) is relayed to
 * every connection in the sender's room, a whisper (msgid 4) to the sender and its dstuid there.
 */
public class RoomServerStub {
    private static final int MSG_LOGIN = 1;
    private static final int MSG_CHAT = 3;
    private static final int MSG_WHISPER = 4;
    private static final int MSG_HEARTBEAT = 7;
    private static final int MSG_LOGIN_RESULT = 19;
    private static final int LOGIN_OK = 200;

    private static final AttributeKey<String> RID = AttributeKey.valueOf("rid");
    private static final AttributeKey<Long> UID = AttributeKey.valueOf("uid");
    private static final AttributeKey<String> NICKNAME = AttributeKey.valueOf("nickname");

    private final Map<String, Set<Channel>> rooms = new ConcurrentHashMap<>();
    private EventLoopGroup group;
    private Channel serverChannel;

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
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(65535, 0, 2, -2, 2));
                        ch.pipeline().addLast(new LengthFieldPrepender(2, true));
                        ch.pipeline().addLast(new StringDecoder(StandardCharsets.UTF_8));
                        ch.pipeline().addLast(new StringEncoder(StandardCharsets.UTF_8));
                        ch.pipeline().addLast(new SimpleChannelInboundHandler<String>() {
                            @Override
                            protected void channelRead0(ChannelHandlerContext ctx, String line) {
                                handle(ctx.channel(), line.trim());
                            }

                            @Override
                            public void channelInactive(ChannelHandlerContext ctx) {
                                leave(ctx.channel());
                            }
                        });
                    }
                })
                .bind("127.0.0.1", port).sync().channel();
        return ((InetSocketAddress) serverChannel.localAddress()).getPort();
    }

    private void handle(Channel channel, String line) {
        if (line.isEmpty()) {
            return;
        }
        JsonObject message = new JsonParser().parse(line).getAsJsonObject();
        JsonObject head = message.getAsJsonObject("msghead");
        JsonObject body = message.has("msgbody") && message.get("msgbody").isJsonObject()
                ? message.getAsJsonObject("msgbody") : new JsonObject();
        int msgid = head.get("msgid").getAsInt();
        if (msgid == MSG_LOGIN) {
            login(channel, head, body);
            return;
        }
        String rid = channel.attr(RID).get();
        if (rid == null) {
            // nothing but a login is taken before the login
            return;
        }
        switch (msgid) {
            case MSG_HEARTBEAT:
                break;
            case MSG_CHAT:
                stamp(channel, message, head, body);
                for (Channel member : members(rid)) {
                    member.writeAndFlush(message.toString() + "\r\n");
                }
                break;
            case MSG_WHISPER: {
                stamp(channel, message, head, body);
                long src = channel.attr(UID).get();
                long dst = body.has("dstuid") ? body.get("dstuid").getAsLong() : 0;
                for (Channel member : members(rid)) {
                    Long uid = member.attr(UID).get();
                    if (uid != null && (uid == src || uid == dst)) {
                        member.writeAndFlush(message.toString() + "\r\n");
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private void login(Channel channel, JsonObject head, JsonObject body) {
        leave(channel);
        String rid = head.get("rid").getAsString();
        long uid = body.has("uid") ? body.get("uid").getAsLong() : head.get("uid").getAsLong();
        channel.attr(RID).set(rid);
        channel.attr(UID).set(uid);
        channel.attr(NICKNAME).set(body.has("nickname") ? body.get("nickname").getAsString() : "");
        rooms.computeIfAbsent(rid, k -> ConcurrentHashMap.newKeySet()).add(channel);

        JsonObject replyHead = new JsonObject();
        replyHead.addProperty("msgid", MSG_LOGIN_RESULT);
        replyHead.add("rid", head.get("rid"));
        replyHead.addProperty("uid", uid);
        replyHead.addProperty("transmode", 0);
        JsonObject replyBody = new JsonObject();
        replyBody.addProperty("result", LOGIN_OK);
        JsonObject reply = new JsonObject();
        reply.add("msghead", replyHead);
        reply.add("msgbody", replyBody);
        channel.writeAndFlush(reply.toString() + "\r\n");
    }

    /**
     * The relayed message names its sender as the login did: msghead uid, and msgbody
     * srcuid/srcnickname where the client left them out.
     */
    private void stamp(Channel channel, JsonObject message, JsonObject head, JsonObject body) {
        head.addProperty("uid", channel.attr(UID).get());
        JsonElement srcuid = body.get("srcuid");
        if (srcuid == null || srcuid.isJsonNull()) {
            body.addProperty("srcuid", channel.attr(UID).get());
        }
        JsonElement srcnickname = body.get("srcnickname");
        if (srcnickname == null || srcnickname.isJsonNull()) {
            body.addProperty("srcnickname", channel.attr(NICKNAME).get());
        }
        message.add("msgbody", body);
    }

    private Set<Channel> members(String rid) {
        Set<Channel> members = rooms.get(rid);
        return members == null ? java.util.Collections.<Channel>emptySet() : members;
    }

    private void leave(Channel channel) {
        String rid = channel.attr(RID).get();
        if (rid != null) {
            members(rid).remove(channel);
        }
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
