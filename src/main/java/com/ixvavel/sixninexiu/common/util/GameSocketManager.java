/*
 * Keeps one TCP connection to the game server whose address and port come from the room's game12ip
 * and game12port, using a Netty bootstrap on a single event-loop thread. Call init before connect,
 * because connect reads the room and captures the Handler at the moment it runs. Each inbound
 * frame is split off by a 2-byte length prefix, decoded to a String and posted to the Handler as
 * MSG_GAME. The channel becoming active or closing posts MSG_CONNECTED or MSG_DISCONNECTED, and
 * MSG_CONNECTED is the cue to call login. The login and close methods both act on the volatile
 * channel field that connect sets.
 */
package com.ixvavel.sixninexiu.common.util;

import android.os.Handler;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.lib.socket.MessageDecoder;
import com.ixvavel.sixninexiu.lib.socket.MessageEncoder;

import org.json.JSONObject;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

/**
 * 十二生肖游戏服务器的连接（room 的 game12ip:game12port），帧格式与聊天服务器相同。
 * 交给 Handler：90001 连上（该登录了），90000 一条游戏消息（obj 为 JSON），90004 断开。
 */
public class GameSocketManager {

    /**
     * These are the "what" codes posted to the Handler given to init, and the receiver switches on
     * them.
     */
    public static final int MSG_GAME = 90000;
    public static final int MSG_CONNECTED = 90001;
    public static final int MSG_DISCONNECTED = 90004;

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static GameSocketManager instance;

    /**
     * This one event-loop thread serves every connection this instance opens.
     */
    private final EventLoopGroup group = new NioEventLoopGroup(1);
    private UserBase user;
    private Handler handler;
    private RoomInfo roomInfo;
    /**
     * Volatile because connect and close write it on the caller's thread, while the connect
     * listener reads it on the event-loop thread.
     */
    private volatile Channel channel;

    public static GameSocketManager getInstance() {
        if (instance == null) {
            instance = new GameSocketManager();
        }
        return instance;
    }

    /**
     * Only stores the values. A connection already open keeps posting to the Handler it captured
     * when connect ran.
     */
    public void init(UserBase user, Handler handler, RoomInfo roomInfo) {
        this.user = user;
        this.handler = handler;
        this.roomInfo = roomInfo;
    }

    public void connect() {
        // With no host, nothing is started and no message is posted.
        if (roomInfo == null || TextUtils.isEmpty(roomInfo.getGame12ip())) {
            return;
        }
        final String host = roomInfo.getGame12ip();
        final int port;
        try {
            // A null or non-numeric port throws NumberFormatException, so connect returns
            // silently.
            port = Integer.parseInt(roomInfo.getGame12port());
        } catch (NumberFormatException e) {
            return;
        }
        // Copied to a final local so this connection's callbacks keep the Handler that was current
        // when connect ran.
        final Handler target = handler;
        Bootstrap bootstrap = new Bootstrap().group(group).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // Length field at offset 0, 2 bytes long, counting itself (adjustment -2),
                        // then stripped. Example: prefix 12 gives a frame of 10 payload bytes
                        // without the prefix.
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 2, -2, 2));
                        // MessageDecoder turns each frame into the String that channelRead0 below
                        // receives.
                        ch.pipeline().addLast(new MessageDecoder());
                        ch.pipeline().addLast(new MessageEncoder());
                        ch.pipeline().addLast(new SimpleChannelInboundHandler<String>() {
                            @Override
                            public void channelActive(ChannelHandlerContext ctx) throws Exception {
                                super.channelActive(ctx);
                                // The super call comes first so the event keeps propagating. The
                                // login method returns unless the channel is active, so it should
                                // wait for this message.
                                target.sendEmptyMessage(MSG_CONNECTED);
                            }

                            @Override
                            public void channelInactive(ChannelHandlerContext ctx) throws Exception {
                                super.channelInactive(ctx);
                                // Fires on any close of an active channel, whether from close() or
                                // from the server dropping it.
                                target.sendEmptyMessage(MSG_DISCONNECTED);
                            }

                            @Override
                            protected void channelRead0(ChannelHandlerContext ctx, String msg) {
                                // The decoded text rides as obj and is handled on the Handler's
                                // own thread.
                                target.obtainMessage(MSG_GAME, msg).sendToTarget();
                            }
                        });
                    }
                });
        io.netty.channel.ChannelFuture connectFuture = bootstrap.connect(host, port);
        // Assigned before the connection completes, so a login call made before MSG_CONNECTED
        // finds an inactive channel and does nothing.
        channel = connectFuture.channel();
        connectFuture.addListener(new io.netty.channel.ChannelFutureListener() {
            @Override
            public void operationComplete(io.netty.channel.ChannelFuture future) {
                if (future.isSuccess()) {
                    // Say connect A runs, then connect B runs before A finishes: the field now
                    // holds B. When A succeeds, A differs from B and is closed. A pending
                    // connection is closed the same way if close() nulled the field.
                    if (channel != future.channel()) {
                        future.channel().close();
                    }
                } else {
                    // This listener only logs the failure and posts nothing to the Handler.
                    LogUtil.logInfo("GameSocketManager", "connect failed: " + future.cause());
                }
            }
        });
    }

    /** 登录游戏服务器：msghead.msgid 1，msgbody 带 token、uid、房间号 */
    public void login() {
        // A local copy, so a concurrent close that nulls the field cannot change which channel is
        // checked and written.
        Channel ch = channel;
        if (ch == null || !ch.isActive() || roomInfo == null) {
            return;
        }
        try {
            JSONObject head = new JSONObject();
            head.put("msgid", 1);
            head.put("rid", roomInfo.getRid());
            JSONObject body = new JSONObject();
            // Without a user, uid is 0 and token is empty.
            body.put("uid", user == null ? 0 : user.getUid());
            body.put("token", user == null ? "" : user.getToken());
            body.put("rid", roomInfo.getRid());
            JSONObject message = new JSONObject();
            message.put("msghead", head);
            message.put("msgbody", body);
            // The JSON text is written with "\r\n" appended.
            ch.writeAndFlush(message.toString() + "\r\n");
        } catch (Exception e) {
            // Failures from JSON building or from the write call are only logged.
            LogUtil.logInfo("GameSocketManager", "login " + e);
        }
    }

    public void close() {
        Channel ch = channel;
        // The field is cleared before closing, so login stops working at once and a connection
        // still pending is closed by the connect listener.
        channel = null;
        if (ch != null) {
            ch.close();
        }
    }
}
