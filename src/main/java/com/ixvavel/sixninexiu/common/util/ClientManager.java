/*
 * Keeps one process-wide socket session to a live room's chat gateway. A Netty bootstrap frames
 * and decodes incoming data and hands it to the UI Handler, while outgoing JSON is sent as
 * CRLF-terminated strings. Callers run init with the user, UI Handler and room before
 * connectGateway, which opens the socket on a pool thread; sendLogin then authenticates and starts
 * a 30-second heartbeat. All outgoing messages share buildHead and sendToServer, and a failed send
 * makes tokenHandler fetch a fresh room token and gateway, write them into the shared RoomInfo and
 * reconnect. exit stops the heartbeat, closes the socket and drops the UI Handler, so a pending
 * token refresh no longer reconnects.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BadgeNewBean;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.SendInfoBean;
import com.ixvavel.sixninexiu.bean.TaskBadge;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.stat.StatisticsHelper;
import com.ixvavel.sixninexiu.lib.socket.ClientHandler;
import com.ixvavel.sixninexiu.lib.socket.ConnectTask;
import com.ixvavel.sixninexiu.lib.socket.MessageDecoder;
import com.ixvavel.sixninexiu.lib.socket.MessageEncoder;
import com.ixvavel.sixninexiu.lib.socket.SocketClient;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息传输管理器
 */
public class ClientManager {

    /**
     * Created on the first getInstance call and shared by every caller, so each init overwrites
     * the user, Handler and room of the earlier session.
     */
    private static ClientManager instance;

    /**
     * Logged-in user. When null, the session acts as a guest and takes its uid from roomInfo
     * instead.
     */
    private UserBase user;

    /**
     * UI Handler set by init. ClientHandler receives whatever this field holds when each channel
     * is built, and tokenHandler reconnects only while it is non-null.
     */
    private Handler handler;

    /**
     * Holds the room id, uid, gateway address and room token. The token refresh writes new gateway
     * values into this same object, so any caller holding it sees them.
     */
    private RoomInfo roomInfo;

    /**
     * Configured once in the constructor and reused by every ConnectTask, so reconnects keep the
     * same options and pipeline.
     */
    private Bootstrap bootstrap;

    private EventLoopGroup eventLoopGroup;

    private Timer heartbeatTimer;

    private TimerTask heartbeatTask;

    /**
     * Current gateway socket, replaced on each connectGateway. Before the first connect it is
     * null, so sendToServer's send throws and the exception is only printed.
     */
    private SocketClient connection;

    /**
     * Fallback gateway port, used when roomInfo has no g_port.
     */
    private final int port;
    
    private final int connectTimeoutMs;
    
    private final int heartbeatIntervalMs; //心跳间隔（ms）

    /*
    * 消息发送服务器失败，重连前需要执行getRoomToken
    * */
    @SuppressLint("HandlerLeak")
    private Handler tokenHandler;

    /**
     * Handler() without a Looper argument binds to the calling thread's Looper, so the first
     * getInstance call must happen on a thread that has one.
     */
    private ClientManager() {
        LogUtil.logDebug("init ClientManager ------- ");
        eventLoopGroup = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        bootstrap.channel(NioSocketChannel.class);
        // These options apply to every channel created from this bootstrap, including reconnects,
        // and connect attempts time out after 15 s.
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.SO_BACKLOG, 10000)
                .option(ChannelOption.SO_REUSEADDR, true)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.SO_LINGER, 0)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.SO_RCVBUF, 8192)
                .option(ChannelOption.SO_SNDBUF, 8192)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 15000)
                .option(ChannelOption.SO_TIMEOUT, 8000);
        bootstrap.group(eventLoopGroup);
        // initChannel runs for each new connection, so every socket gets a fresh pipeline and
        // ClientHandler.
        bootstrap.handler(new ChannelInitializer() {
            @Override
            public void initChannel(Channel channel) throws Exception {
                initPipeline((SocketChannel) channel);
            }

            public void initPipeline(SocketChannel ch) throws Exception {
                ChannelPipeline pipeline = ch.pipeline();
                // Each frame starts with a 2-byte length that counts itself. With adjustment -2
                // and 2 bytes stripped, a length value of 10 yields a 10-byte frame whose last 8
                // bytes reach MessageDecoder.
                pipeline.addLast(new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 2, -2, 2));
                pipeline.addLast(new MessageDecoder());
                pipeline.addLast(new MessageEncoder());
                // This reads the handler field at channel creation, so init must run before
                // connectGateway or ClientHandler gets null.
                pipeline.addLast(new ClientHandler(handler));
            }
        });
        // 8080 is the fallback port, and the 30-second interval drives both the first delay and
        // the period of the heartbeat.
        port = 8080;
        connectTimeoutMs = 30 * 1000;
        heartbeatIntervalMs = 30 * 1000;
        // Message 1, posted by sendToServer after a failed send, refreshes the room token and then
        // reconnects.
        tokenHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Requests a fresh token for the current room. The result arrives in the
                        // callback below.
                        LiveGiftHelper.fetchRoomToken(roomInfo, new LiveGiftHelper.RoomInfoCallback() {
                            @Override
                            public void onRoomInfo(RoomInfo roomInfo_) {
                                // A null result or an exited session (exit clears handler) ends
                                // the retry here. Otherwise the new gateway ip, port and token
                                // replace the old ones before connectGateway reads them.
                                if (roomInfo_ != null && handler != null) {
                                    roomInfo.setG_ip(roomInfo_.getG_ip());
                                    roomInfo.setG_port(roomInfo_.getG_port());
                                    roomInfo.setRoomtoken(roomInfo_.getRoomtoken());
                                    connectGateway();
                                    LogUtil.logInfo("getRoomToken 成功");
                                }
                            }

                            @Override
                            public void onFail() {
                            }
                        });
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Builds the instance on the first call; later calls return that same object.
     */
    public static ClientManager getInstance() {
        if (instance == null) {
            instance = new ClientManager();
        }
        return instance;
    }

    /**
     * Must run before connectGateway and before any send, since every message reads roomInfo and
     * the pipeline reads handler.
     */
    public void init(UserBase user, Handler handler, RoomInfo roomInfo) {
        LogUtil.logDebug("init == " + toString());
        this.user = user;
        this.handler = handler;
        this.roomInfo = roomInfo;
    }

    /**
     * The heartbeat stops before the socket closes, so no beat goes to a closing socket. Clearing
     * handler drops its queued messages and makes any in-flight token refresh skip the reconnect.
     */
    public void exit() {
        LogUtil.logDebug("exit----");
        stopHeartbeat();
        if (connection != null) {
            connection.close();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Sends the login message (msgid 1) with the room token and then starts the heartbeat, so
     * heartbeats begin only after a login attempt.
     */
    public void sendLogin() {
        try {
            long uid = 0;
            String nickname = "";
            // A guest takes its uid from roomInfo, so uid 123 becomes nickname 游客123. A user with
            // stealth state 1 is shown as 神秘人.
            if (user == null) {
                uid = Long.valueOf(roomInfo.getUid());
                nickname = "游客" + uid;
            } else {
                uid = user.getUid();
                if (user.getStealthState() == 1) {
                    nickname = "神秘人";
                } else {
                    nickname = user.getNickname();
                }
            }

            JSONObject message = new JSONObject();
            message.put("msghead", buildHead(1));

            JSONObject body = new JSONObject();
            body.put("token", roomInfo.getRoomtoken());
            body.put("uid", uid);
            body.put("msgid", 1);
            body.put("nickname", nickname);
            body.put("os", 1);
            message.put("msgbody", body);
            sendToServer(message);

            // The heartbeat starts even if the send failed, because sendToServer reports failure
            // only by scheduling a reconnect.
            startHeartbeat();
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.logInfo(e.toString());
        }
    }

    /**
     * Builds the shared head from the message id, room id and the same user-or-guest uid rule as
     * sendLogin. transmode is 1 only for msgid 3; login (1) and heartbeat (7), for example, get 0.
     */
    private JSONObject buildHead(int msgid) throws JSONException {
        long uid = 0;
        if (user == null){
            uid = Long.valueOf(roomInfo.getUid());
        } else {
            uid = user.getUid();
        }

        JSONObject head = new JSONObject();
        head.put("msgid", msgid);
        head.put("rid", roomInfo.getRid());
        head.put("uid", uid);
        if (msgid == 3) {
            head.put("transmode", 1);
        } else {
            head.put("transmode", 0);
        }
        return head;
    }

    /**
     * Plain-text chat: delegates with no emoji id and no emoji size.
     */
    public void sendChat(int msgId, UserBase srcUser, UserBase dstUser, int dstos, String content) throws JSONException {
        sendChatMessage(msgId, srcUser, dstUser, dstos, content, null, null, null);
    }

    /**
     * Sends nothing and shows a toast when srcUser or the global current user is null. srcUser
     * supplies the uid, nickname, VIP, dan and grade fields, while the guard and love fields come
     * from roomInfo and the current user.
     */
    public void sendChatMessage(int msgId, UserBase srcUser, UserBase dstUser, int dstos, String content, String emojiId, String emojih, String emojiw) throws JSONException {
        if (srcUser != null && NineShowApplication.currentUser != null) {
            JSONObject message = new JSONObject();
            message.put("msghead", buildHead(msgId));

            JSONObject body = new JSONObject();
            body.put("srcuid", srcUser.getUid());
            String srcnickname = srcUser.getNickname();
            if (srcUser.getStealthState() == 1) {
                srcnickname = "神秘人";
            }
            // buildSelfUser never returns null, so src here is always the current user's object.
            JSONObject srcuser = buildSelfUser();
            if (srcuser != null) {
                body.put("src", srcuser);
            } else {
                body.put("src", 0);
            }
            body.put("srcnickname", srcnickname);
            // The level comes from TalkUtil, computed from the global current user and the room,
            // not from srcUser.
            int speakerLevel = TalkUtil.getSpeakerLevel(NineShowApplication.currentUser, roomInfo);
            body.put("srclevel", speakerLevel);
            body.put("srcVipId", srcUser.getVipId());
            body.put("srcGuardId", roomInfo.getGuardId());
            body.put("srcGuardLevel", roomInfo.getGuardLevel());
            body.put("srcLoveLevel", roomInfo.getLoveLevel());
            body.put("srcDan", srcUser.getDan());
            body.put("srcGrade", srcUser.getGrade());
            body.put("srcGradeStar", srcUser.getSrcGradeStar());
            if (NineShowApplication.currentUser != null) {
                // srcLoveLevel was first set from roomInfo above. put on an existing key
                // overwrites it, so the current user's value is what gets sent.
                body.put("srcLoveTitle", NineShowApplication.currentUser.getSrcLoveTitle());
                body.put("srcLoveBadge", NineShowApplication.currentUser.getSrcLoveBadge());
                body.put("srcLoveLevel", NineShowApplication.currentUser.getSrcLoveLevel());
            }
            body.put("srcos", 1);

            // A dstUser uid of 0 marks a message with no target, so only dstuid 0 and dst 0 are
            // sent. dstUser itself must still be non-null.
            body.put("dstuid", dstUser.getUid());
            if (dstUser.getUid() != 0) {
                String dstnickname = dstUser.getNickname();
                if (dstUser.getStealthState() == 1) {
                    dstnickname = "神秘人";
                }
                JSONObject dstuser = buildUserJson(dstUser);
                if (dstuser != null) {
                    body.put("dst", dstuser);
                } else {
                    body.put("dst", 0);
                }
                body.put("dstnickname", dstnickname);
                body.put("dstlevel", dstUser.getWealthlevel());
                body.put("dstVipId", dstUser.getVipId());
                body.put("dstGuardId", dstUser.getGuardId());
                body.put("dstGuardLevel", dstUser.getGuardLevel());
                body.put("dstLoveLevel", dstUser.getLoveLevel());
                body.put("dstDan", dstUser.getDan());
                body.put("dstGrade", dstUser.getGrade());
                body.put("dstGradeStar", dstUser.getDstGradeStar());
            } else {
                body.put("dst", 0);
            }
            // -1 means no target platform, so dstos is left out.
            if (dstos != -1) {
                body.put("dstos", dstos);
            }
            body.put("content", content);

            // emojiId is added only when non-empty. emojih and emojiw are sent only as a pair, so
            // if either is missing both are dropped.
            if (!TextUtils.isEmpty(emojiId)) {
                body.put("emojiId", emojiId);
            }
            body.put("srcPictureCard", srcUser.getPictureState());
            if (!TextUtils.isEmpty(emojih) && !TextUtils.isEmpty(emojiw)) {
                body.put("emojih",emojih);
                body.put("emojiw",emojiw);
            }
            message.put("msgbody", body);

            sendToServer(message);
        } else {
            ToastUtil.showToast(NineShowApplication.appContext, "聊天发送对象为空，请重新登录");
        }
    }

    /**
     * Serializes the global current user with Gson into {user: {profile fields, badgeNew, badge}}.
     * Only new-task badges with status 2 enter badgeNew, so statuses 1, 2, 2 give two entries.
     */
    private JSONObject buildSelfUser() {
        JSONObject objectJson = new JSONObject();
        Gson gson = new GsonBuilder().create();
        SendInfoBean sendInfoBean = new SendInfoBean();
        sendInfoBean.setWealth(NineShowApplication.currentUser.getWealth());
        sendInfoBean.setIdentity(NineShowApplication.currentUser.getIdentity());//角色
        sendInfoBean.setManagerLevel(NineShowApplication.currentUser.getManagerLevel());//管理等级
        sendInfoBean.setAccountid(NineShowApplication.currentUser.getAccountid());//帐户id
        sendInfoBean.setCredit(NineShowApplication.currentUser.getCredit());
        sendInfoBean.setLoveBadge(NineShowApplication.currentUser.getSrcLoveBadge());
        sendInfoBean.setLoveTitle(NineShowApplication.currentUser.getSrcLoveTitle());
        sendInfoBean.setStar(NineShowApplication.currentUser.getStar());
        sendInfoBean.setStealthCard(NineShowApplication.currentUser.getStealthState());
        sendInfoBean.setIdentity(NineShowApplication.currentUser.getIdentity());
        // 普通勋章
        String badgeJson = new Gson().toJson(NineShowApplication.currentUser.getBadge());
        //新任务勋章
        List<BadgeNewBean> lst = new ArrayList<>();
        if (NineShowApplication.currentUser.getBadgeNew() != null) {
            for (int i = 0; i < NineShowApplication.currentUser.getBadgeNew().size(); i++) {
                BadgeNewBean badgeTask = NineShowApplication.currentUser.getBadgeNew().get(i);
                if (badgeTask.getStatus() == 2) {
                    lst.add(NineShowApplication.currentUser.getBadgeNew().get(i));
                }
            }
        }
        // lst is never null, so this is at least [] and badgeNew is sent as an array.
        String badgeNewJson = new Gson().toJson(lst);
        String sendstr = gson.toJson(sendInfoBean);
        try {
            JSONObject obj2 = null;
            if (!TextUtils.isEmpty(sendstr) && !sendstr.equals("null")) {
                obj2 = new JSONObject(sendstr);
            } else {
                obj2 = new JSONObject("[]");
            }
            if (!TextUtils.isEmpty(badgeNewJson) && !badgeNewJson.equals("null")) {
                obj2.put("badgeNew", new JSONArray(badgeNewJson));
                objectJson.put("user",obj2);
            }else{
                obj2.put("badgeNew", new JSONObject("[]"));
                objectJson.put("user",obj2);
            }
            if (!TextUtils.isEmpty(badgeJson) && !badgeJson.equals("null")) {
                obj2.put("badge", new JSONArray(badgeJson));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objectJson;
    }

    /**
     * Same shape as buildSelfUser, but for any user, with badgeNew taken from its task badges with
     * status 2. Returns null for a null user, which sendChatMessage turns into dst 0.
     */
    private JSONObject buildUserJson(UserBase dstUser) {
        JSONObject objectJson = new JSONObject();
        Gson gson = new GsonBuilder().create();
        JSONObject obj2 = null;
        if (dstUser != null) {
            SendInfoBean sendInfoBean = new SendInfoBean();
            sendInfoBean.setWealth(dstUser.getWealth());
            sendInfoBean.setIdentity(dstUser.getIdentity());//角色
            sendInfoBean.setManagerLevel(dstUser.getManagerLevel());//管理等级
            sendInfoBean.setAccountid(dstUser.getAccountid());//帐户id
            sendInfoBean.setCredit(dstUser.getCredit());//资产等级
            sendInfoBean.setLoveBadge(dstUser.getSrcLoveBadge());//主播亲密度勋章
            sendInfoBean.setLoveTitle(dstUser.getSrcLoveTitle());//用户主播亲密度头衔
            sendInfoBean.setStar(dstUser.getStar());//星爵
            sendInfoBean.setStealthCard(dstUser.getStealthState());//隐身卡
            sendInfoBean.setIdentity(dstUser.getIdentity());
            //勋章
            List<TaskBadge> lst = new ArrayList<>();
            if (dstUser.getTaskBadge() != null) {
                for (int i = 0; i < dstUser.getTaskBadge().size(); i++) {
                    TaskBadge badgeTask = dstUser.getTaskBadge().get(i);
                    if (badgeTask.getStatus() == 2) {
                        lst.add(dstUser.getTaskBadge().get(i));
                    }
                }
            }

            String badgeJson = new Gson().toJson(dstUser.getBadge());
            String badgeNewJson = new Gson().toJson(lst);
            String sendstr = gson.toJson(sendInfoBean);

            try {

                if (!TextUtils.isEmpty(sendstr) && !sendstr.equals("null")) {
                    obj2 = new JSONObject(sendstr);
                } else {
                    obj2 = new JSONObject("[]");
                }
                if (!TextUtils.isEmpty(badgeNewJson) && !badgeNewJson.equals("null")) {
                    obj2.put("badgeNew", new JSONArray(badgeNewJson));
                    objectJson.put("user",obj2);
                }else{
                    obj2.put("badgeNew", new JSONObject("[]"));
                    objectJson.put("user",obj2);
                }
                if (!TextUtils.isEmpty(badgeJson) && !badgeJson.equals("null")) {
                    obj2.put("badge", new JSONArray(badgeJson));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            return null;
        }
        return objectJson;

    }


    /**
     * Sends a head with an empty body, as the heartbeat does with msgid 7.
     */
    public void sendSimpleMessage(int msgid) throws JSONException {
        JSONObject message = new JSONObject();
        message.put("msghead", buildHead(msgid));

        JSONObject body = new JSONObject();
        message.put("msgbody", body);
        sendToServer(message);
    }

    /**
     * Appends CRLF to the JSON text. A send that returns false is treated as a lost session:
     * message 1 to tokenHandler refreshes the token and reconnects, and StatisticsHelper.onPageEnd
     * is called with 80001. Any exception, including one from a null connection, is printed and
     * dropped.
     */
    private void sendToServer(JSONObject message) {
        try {
            String sendstr = message.toString();
            boolean sent = connection.send(sendstr + "\r\n");
            if (!sent) {
                tokenHandler.sendEmptyMessage(1);
                LogUtil.logInfo("sendMsgToServer()");
                StatisticsHelper.onPageEnd("80001");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes any old connection first, whether or not it reports itself connected. An empty
     * gateway ip starts nothing.
     */
    public void connectGateway() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
        try {
            // ip and port are read from roomInfo at call time, so the token refresh must write
            // them before calling this.
            if (!TextUtils.isEmpty(roomInfo.getG_ip())) {
                connection = new SocketClient();
                int port_ = this.port;
                // A non-empty g_port overrides 8080 and also posts 80002 to the UI handler. A
                // non-numeric port throws and is caught below, leaving connection set to a client
                // that never connects.
                if (!TextUtils.isEmpty(roomInfo.getG_port())) {
                    port_ = Integer.parseInt(roomInfo.getG_port());
                    handler.sendEmptyMessage(80002);
                }
                // The connect runs on the shared thread pool, so this method returns before the
                // socket is open.
                ConnectTask task = new ConnectTask(connection, bootstrap, roomInfo.getG_ip(), port_);
                ThreadPoolManager.getInstance().execute(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts instead of stacking: the old timer is cancelled first. The new Timer sends msgid 7
     * 30 s after this call and every 30 s after that, on the timer's own thread.
     */
    public void startHeartbeat() {
        stopHeartbeat();
        heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    sendSimpleMessage(7);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(heartbeatTask, heartbeatIntervalMs, heartbeatIntervalMs);
    }

    /**
     * Cancels and nulls both timer and task, so repeated calls, or a call before any start, do
     * nothing further.
     */
    public void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
        }
        heartbeatTimer = null;
        heartbeatTask = null;
    }

}
