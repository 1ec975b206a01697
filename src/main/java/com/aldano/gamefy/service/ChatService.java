/*
 * Keeps one socket connection to the chat server open for the logged-in user and turns incoming
 * socket commands into app-wide EventManager events. initSocket asks the HTTP API for the server
 * address and credentials, and connectSocket dials the server and sends the login message. Each
 * ReadCommand then goes through handleMessage to a process method that parses its JSON body with
 * Gson and posts a typed message. Failures and disconnects call reConnected, which waits a growing
 * delay and calls initSocket again; the flags isStartConnected and isStartReconnected keep
 * attempts from overlapping, and GamefyApp.paused blocks reconnecting after a deliberate
 * disconnect. Once the server answers with command type 0, a ping thread sends keepalives, and a
 * repeating alarm sends this service a start request every 30 seconds.
 */
package com.aldano.gamefy.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.chat.ChatMessage;
import com.aldano.gamefy.chat.DanmuMessage;
import com.aldano.gamefy.chat.DeleteOnLineUserInfoMessage;
import com.aldano.gamefy.chat.FirstSendFreeGiftMessage;
import com.aldano.gamefy.chat.GiftMessage;
import com.aldano.gamefy.chat.MessageCoatiner;
import com.aldano.gamefy.chat.NobleMessage;
import com.aldano.gamefy.chat.OrdinaryMessage;
import com.aldano.gamefy.chat.StatemetnMessage;
import com.aldano.gamefy.chat.SystemMessage;
import com.aldano.gamefy.chat.SystemSingleMessage;
import com.aldano.gamefy.chat.UpdateOnLineUserInfoMessage;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.SocketServerResult;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.activity.MainActivity;
import com.aldano.gamefy.utils.DeviceInfoUtil;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.NetUtils;
import com.aldano.socketlibrary.KeepAliveClient;
import com.aldano.socketlibrary.SocketUtil;
import com.aldano.socketlibrary.read.AllRoomPushCommand;
import com.aldano.socketlibrary.read.ChatCommand;
import com.aldano.socketlibrary.read.ClientPushCommand;
import com.aldano.socketlibrary.read.EnterRoomCommand;
import com.aldano.socketlibrary.read.ErrorCommand;
import com.aldano.socketlibrary.read.GagMessageCommand;
import com.aldano.socketlibrary.read.GroupChatCommand;
import com.aldano.socketlibrary.read.KickMessageCommand;
import com.aldano.socketlibrary.read.OnePointLoginCommand;
import com.aldano.socketlibrary.read.ReadCommand;
import com.aldano.socketlibrary.read.RoomPushCommand;
import com.aldano.socketlibrary.read.SynchronizationCommand;
import com.aldano.socketlibrary.read.SystemSinglePushCommand;
import com.aldano.socketlibrary.read.UnGagMessageCommand;
import com.aldano.socketlibrary.read.WorldPushCommand;
import com.ixvavel.sdk.NsLive;
import com.ixvavel.sixninexiu.application.NineShowApplication;

import io.netty.channel.Channel;

import org.json.JSONException;

/**
 * 聊天服务
 */
public class ChatService extends Service {

    /**
     * Also used as the HTTP request tag for the chat-server login, so onDestroy can cancel that
     * request by the same string.
     */
    private static final String TAG = "socket";
    /**
     * True from the moment initSocket starts a login until a failure or disconnect path clears it;
     * while true, initSocket and checkNetState start nothing new.
     */
    volatile boolean isStartConnected = false;
    /**
     * Written by the login worker thread from the server reply and read back when dialing; event
     * 4104 blanks them.
     */
    private String client_id, ip, token;
    private int port;
    private Thread thread;

    /**
     * Binding is not supported; the service is only ever started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 监听
     */
    EventListener eventListener = new EventListener() {
        // Events 4103 and 4104 are registered in onCreate alongside 4101 and share this listener;
        // onDestroy removes all three.
        @Override
        public void handleMessage(int event, int tag, int msg, Object obj) {
            switch (event) {
                //网络监听事件
                case 4101:
                    checkNetState();
                    break;

                //连接socket
                case 4103:
                    DLOG.e(TAG, "切换用户重连socket");
                    // Clears the guard first, because initSocket does nothing while a previous
                    // connection is marked as started.
                    isStartConnected = false;
                    initSocket();
                    break;

                //断开socket
                case 4104:
                    DLOG.e(TAG, "切换用户断开socket");
                    // Paused must be set before the disconnect below, because onDisconnected and
                    // reConnected both skip reconnecting while it is true.
                    GamefyApp.paused = true;
                    ip = "";
                    token = "";
                    port = 0;
                    client_id = "";
                    GamefyApp.setToken("");
                    SocketUtil.getSocketUtil().disConnectToServer();
                    break;
            }
        }
    };

    /**
     * Startup order: reset the flags, start the first login, schedule the repeating alarm, start
     * the ping thread, then listen for network and user-switch events.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        DLOG.e(TAG, "onCreate!");
        isStartConnected = false;
        GamefyApp.paused = false;
        initSocket();

        // The alarm targets this same service, so later start requests reach an already running
        // instance and only re-create it if it was destroyed.
        startPendingIntent(ChatService.this);

        // The ping thread is created here but sends nothing until isContinue becomes true on
        // command type 0.
        thread = new Thread(new PingRunnable());
        thread.start();

        //注册事件
        EventManager.ins().registListener(4101, eventListener);
        EventManager.ins().registListener(4103, eventListener);
        EventManager.ins().registListener(4104, eventListener);
    }

    /**
     * Returns the base class's default, so repeated starts from the alarm do nothing extra here.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on network-change events: with no network (type 0) it waits; otherwise it reconnects
     * only when no connection attempt is marked as started.
     */
    private void checkNetState() {
        if (NetUtils.getNetWorkType(ChatService.this) == 0)
            return;
        if (!isStartConnected) {
            DLOG.e(TAG, "reConnected by checkNetState!");
            reConnected();
        }
    }

    /**
     * Delay in milliseconds before the next reconnect; reConnected grows it by 500 each attempt
     * and resets it after it passes 10 seconds.
     */
    private long sleepTime = 0;
    /**
     * Set while a reconnect thread is pending or a connect is under way, so a second reConnected
     * call returns without starting another thread.
     */
    private volatile boolean isStartReconnected = false;
    /**
     * Set only in onDestroy; a pending reconnect thread checks it after its sleep and stops
     * instead of logging in again.
     */
    private volatile boolean isDestroyed = false;

    /**
     * Requests the chat server's address, port, token and client id for the current uid, then
     * dials it or schedules a retry; a call while isStartConnected is true is ignored.
     */
    private void initSocket() {
        DLOG.e(TAG, "initSocket ");
        if (!isStartConnected) {
            isStartConnected = true;
            API_Live.ins().loginChatServer(TAG, UserManager.ins().getUid(), new StringResponseCallback() {
                @Override
                public boolean onStringResponse(final String data, final int errcode, final String msg, int index, boolean isCache) {
                    // Handling moves to a new thread each time, which also lets Looper.prepare
                    // below run safely, since a thread may prepare only one Looper.
                    new Thread() {
                        @Override
                        public void run() {
                            DLOG.e(TAG, "loginChatServer!");
                            // Three outcomes: success with data dials the server, errcode 1023
                            // logs the user out, and any other result clears both guards and
                            // retries.
                            if (data != null && errcode == 200) {
                                SocketServerResult result = new Gson().fromJson(data, SocketServerResult.class);
                                ip = result.getData().getIP();
                                port = result.getData().getPort();
                                token = result.getData().getToken();
                                client_id = result.getData().getClient_id();
                                String nineUToken = result.getData().getNineToken();
                                String notice = result.getData().getJoin_room_msg();
                                GamefyApp.setSession(nineUToken);

                                if (UserManager.ins().isLogin()) {
                                    // The SDK is initialised here only if its application context
                                    // is still unset; a Looper is prepared on this worker thread
                                    // around the init call, and quitting it before loop makes loop
                                    // return at once.
                                    if (NineShowApplication.applicationContext == null && getApplication() != null) {
                                        Looper.prepare();
                                        NsLive.initSdk(getApplication());
                                        Looper.myLooper().quitSafely();
                                        Looper.loop();
                                    }
                                    NsLive.onLoginSuccess(UserManager.ins().getUid(), nineUToken);
                                }

                                //保存房间公告
                                if (!TextUtils.isEmpty(notice)) {
                                    UserManager.ins().saveRoomNotice(notice);
                                }

                                // An empty ip means there is no server to dial. The guards are
                                // cleared before reConnected so the retry is not skipped.
                                if (!TextUtils.isEmpty(ip)) {
                                    DLOG.e(TAG, "connectSocket!");
                                    DLOG.d(TAG, "ip=" + ip + " port=" + port + " notice=" + notice);
                                    connectSocket(ip, port, client_id, token);
                                } else {
                                    isStartReconnected = false;
                                    isStartConnected = false;
                                    DLOG.e(TAG, "ip is empty!");
                                    reConnected();
                                }

                            } else if (1023 == errcode) {
                                // On this path neither guard is cleared and no retry is scheduled,
                                // so the socket stays down until the next login or user switch.
                                ToastUtils.showToast(GamefyApp.getResString(R.string.loggoutPrompt));
                                UserManager.ins().logout(ChatService.this);

                            } else {
                                // Both guards must be cleared before reConnected, otherwise it
                                // would see isStartReconnected and return, and the next initSocket
                                // would see isStartConnected and skip.
                                isStartReconnected = false;
                                isStartConnected = false;
                                DLOG.e(TAG, "get Socket Server error" + msg);
                                reConnected();
                            }
                        }
                    }.start();
                    return false;
                }
            });
        }
    }

    /**
     * Dials the given server; all later traffic for this connection arrives through the callback
     * object passed here.
     */
    private void connectSocket(final String ip, final int port, final String clientId, final String token) {
        SocketUtil.getSocketUtil().connectToServer(ip, port, new KeepAliveClient.ConnectCallback() {
            @Override
            public void onSuccess(Channel channel) {
                // A successful dial clears the reconnect guard, leaves the connected guard set,
                // and stores the channel and client id in the app for the ping thread and other
                // senders.
                isStartConnected = true;
                isStartReconnected = false;
                GamefyApp.paused = false;
                DLOG.e(TAG, "client_id==" + clientId);
                GamefyApp.setChannel(channel);
                GamefyApp.setToken(clientId);
                // The login message is sent only when both client id and token are non-empty;
                // otherwise the channel stays open without authenticating.
                if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(token)) {
                    //连接成功，验证身份
                    DLOG.e(TAG, "sendAuthMessage");
                    SocketUtil.getSocketUtil().sendLoginMessage(channel, clientId, token, DeviceInfoUtil.getDeviceId(GamefyApp.application));
                }
            }

            // A failed dial stops pings, drops the socket and retries; isStartReconnected is
            // cleared first so reConnected is not blocked.
            @Override
            public void onFailed(String err) {
                isContinue = false;
                isStartConnected = false;
                // foreground is true only after a type 0 reply, so the connection-lost notice is
                // posted once; clearing it below keeps repeated failures from posting it again.
                if (GamefyApp.foreground) {
                    SystemMessage msg = new SystemMessage();
                    SystemMessage.Item item = new SystemMessage.Item();
                    item.setMsg(GamefyApp.getResString(R.string.connectToSocket));
                    msg.setBody(item);
                    EventManager.ins().sendEvent(393264, 0, 0, msg);
                }
                GamefyApp.foreground = false;
                SocketUtil.getSocketUtil().disConnectToServer();
                DLOG.e(TAG, "reConnected by onFailed!");
                isStartReconnected = false;
                reConnected();
            }

            // Unlike onFailed, this reconnects only when paused is false, so disconnects caused by
            // event 4104 or onDestroy end here.
            @Override
            public void onDisconnected() {
                isStartConnected = false;
                isStartReconnected = false;
                isContinue = false;
                if (GamefyApp.foreground) {
                    SystemMessage msg = new SystemMessage();
                    SystemMessage.Item item = new SystemMessage.Item();
                    item.setMsg(GamefyApp.getResString(R.string.connectToSocket));
                    msg.setNotice(true);
                    msg.setBody(item);
                    EventManager.ins().sendEvent(393264, 0, 0, msg);
                }
                GamefyApp.foreground = false;
                if (!GamefyApp.paused) {
                    SocketUtil.getSocketUtil().disConnectToServer();
                    DLOG.e(TAG, "reConnected by onDisconnected!");
                    reConnected();
                }
            }

            // Every command from the server is routed through handleMessage, which dispatches on
            // the command's numeric type.
            @Override
            public void onNewMessage(ReadCommand cmd) {
                handleMessage(cmd);
            }
        });
    }

    /**
     * Schedules one delayed initSocket on a new thread, unless there is no network, the socket is
     * paused, or a reconnect is already pending.
     */
    private void reConnected() {
        DLOG.e(TAG, "reConnected!");

        if (NetUtils.getNetWorkType(ChatService.this) == 0) {
            //没有网络
            DLOG.e(TAG, "network is invalid!");
        } else {
            if (GamefyApp.paused) {
                //主动关闭socket
                DLOG.e(TAG, "stop socket");
            } else {
                // Check-and-set under the service's lock so two callers racing here start only one
                // reconnect thread.
                synchronized (this) {
                    if (isStartReconnected) {
                        DLOG.e(TAG, "reConnected isStartReconnected is true!");
                        return;
                    }
                    isStartReconnected = true;
                }

                new Thread() {
                    public void run() {
                        try {
                            // Delays run 0, 500, 1000 and so on up to 10500 ms; after sleeping
                            // 10500 the value exceeds 10000 and resets to 0, so the cycle repeats.
                            Thread.sleep(sleepTime);
                            if (sleepTime > 10 * 1000) {
                                sleepTime = 0;
                            } else {
                                sleepTime += 500;
                            }
                            // Checked after the sleep, so a service destroyed during the wait does
                            // not start a new login.
                            if (isDestroyed) {
                                return;
                            }
                            DLOG.e(TAG, "reConnected initSocket ");
                            initSocket();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * Casts each command to the class matching its type; the cast assumes the socket library
     * builds that class for the type.
     */
    private void handleMessage(ReadCommand cmd) {
        DLOG.d(TAG, "message==" + cmd.getName() + "===tpye==" + cmd.getType());
        switch (cmd.getType()) {
            case 58:
                ChatCommand chatCommand = (ChatCommand) cmd;
                break;
            case SocketUtil.TYPE_ROOM_CHAT:
                processRoomChatCommand((GroupChatCommand) cmd);
                break;
            case SocketUtil.TYPE_ENTER_ROOM:
                processEnterRoomCommand((EnterRoomCommand) cmd);
                break;

            // 操作错误信息
            case 1:
                processErrorCommand((ErrorCommand) cmd);
                break;

            // 二次登录
            case 910:
                OnePointLoginCommand oneCommand = (OnePointLoginCommand) cmd;
                // Logout only happens when the command's client id is non-empty and equals the
                // current uid.
                if (!TextUtils.isEmpty(oneCommand.getClientId()) && !TextUtils.isEmpty(UserManager.ins().getUid())) {
                    if (oneCommand.getClientId().equals(UserManager.ins().getUid())) {
                        ToastUtils.showToast(GamefyApp.getResString(R.string.loggoutPrompt));
                        UserManager.ins().logout(ChatService.this);
                        // NEW_TASK is needed to start an activity from a service context;
                        // CLEAR_TOP brings MainActivity to the front over other screens.
                        Intent intent = new Intent(ChatService.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
                break;

            case 1000:
                processKickCommand((KickMessageCommand) cmd);
                break;

            case 600:
                WorldPushCommand worldCommand = (WorldPushCommand) cmd;
                break;

            case 610:
                processAllRoomPushCommand((AllRoomPushCommand) cmd);
                break;

            case SocketUtil.TYPE_ROOM_PUSH:
                processRoomPushCommand((RoomPushCommand) cmd);
                break;

            case 1100:
                processGagCommand((GagMessageCommand) cmd);
                break;

            case 1200:
                processUngagCommand((UnGagMessageCommand) cmd);
                break;

            case 60:
                processSynchronizationCommand((SynchronizationCommand) cmd);
                break;

            case 0:
                // Type 0 marks the login as accepted: it enables pings, posts the connect-success
                // notice and sets foreground so a later drop posts a notice once.
                isContinue = true;

                SystemMessage msg = new SystemMessage();
                SystemMessage.Item item = new SystemMessage.Item();
                item.setMsg(GamefyApp.getResString(R.string.connectSuccess));
                msg.setNotice(true);
                msg.setBody(item);
                EventManager.ins().sendEvent(393264, 0, 0, msg);

                GamefyApp.foreground = true;
                EventManager.ins().sendEvent(393280, 0, 0, null);
                break;
            case 570:
                procesSystemSinglePushCommand((SystemSinglePushCommand) cmd);
                break;
            case 59:
                ClientPushCommand clientPushCommand = (ClientPushCommand) cmd;
                break;
        }
    }

    /**
     * 房间聊天消息
     */
    private void processRoomChatCommand(GroupChatCommand cmd) {
        // The extra field holds the JSON envelope, while the chat text and room id come from the
        // command itself and are copied into the parsed message.
        String json = cmd.getExtra();
        String chatContent = cmd.getChatContent();
        String roomId = cmd.getRoomOwner();
        try {
            // Parsed as ChatMessage so the later cast works; any parse or cast error is caught
            // below and the command is dropped.
            MessageCoatiner messageCoatiner = new Gson().fromJson(json, ChatMessage.class);
            if ("room_txt".equals(messageCoatiner.getMsg_type())) {
                if (10 == messageCoatiner.getBiz_type()
                        && 1 == messageCoatiner.getCat_type()) {
                    //聊天
                    ChatMessage msg = (ChatMessage) messageCoatiner;
                    msg.getBody().setChatContent(chatContent);
                    msg.setRoomId(roomId);
                    DLOG.d("接收到了消息");
                    EventManager.ins().sendEvent(393236, 0, 0, msg);
                }
            } else if ("room_notice".equals(messageCoatiner.getMsg_type())) {
                if (9 == messageCoatiner.getBiz_type()) {
                    if (1 == messageCoatiner.getCat_type()) {
                        EventManager.ins().sendEvent(393216, 0, 0, roomId);
                    }
                    else if (3 == messageCoatiner.getCat_type()) {
                        EventManager.ins().sendEvent(393218, 0, 0, roomId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the envelope once to read msg_type, biz_type and cat_type, then parses the same JSON
     * again into the concrete message class for that case.
     */
    private void processRoomPushCommand(RoomPushCommand cmd) {
        if (cmd == null || TextUtils.isEmpty(cmd.getBody())) return;
        DLOG.d(TAG, "==" + cmd.getBody() + "===" + cmd.getRoomOwner());
        String json = cmd.getBody();
        String roomId = cmd.getRoomOwner();
        try {
            MessageCoatiner messageCoatiner = new Gson().fromJson(json, MessageCoatiner.class);
            // The three tests together pass only msg_type "room_notice"; any other type is
            // ignored.
            if (!"room_txt".equals(messageCoatiner.getMsg_type()) && !"notice".equals(messageCoatiner.getMsg_type())
                    && "room_notice".equals(messageCoatiner.getMsg_type())) {
                // Exceptions thrown in the helper methods below, such as from equals on a missing
                // body field, are caught by the catch at the end and drop the command.
                if (1 == messageCoatiner.getBiz_type()) {
                    //公告
                    processNoticeCommand(json, messageCoatiner);
                } else if (2 == messageCoatiner.getBiz_type()) {
                    processInnerRoomCommand(roomId, json, messageCoatiner);
                } else if (3 == messageCoatiner.getBiz_type()) {
                    //关注
                    processFollowCommand(roomId, json, messageCoatiner);
                } else if (4 == messageCoatiner.getBiz_type()) {
                    //房间权限相关
                    processRoomPermissionsCommand(roomId, json, messageCoatiner);
                } else if (5 == messageCoatiner.getBiz_type()) {
                    processLevelUpCommand(roomId, json, messageCoatiner);
                } else if (6 == messageCoatiner.getBiz_type()) {
                    //送礼物相关
                    processSendGiftCommand(roomId, json, messageCoatiner);
                } else if (7 == messageCoatiner.getBiz_type()) {
                    //分享
                    processShareCommand(roomId, json, messageCoatiner);
                } else if (8 == messageCoatiner.getBiz_type()) {
                    processRooMBusinessCommand(roomId, json, messageCoatiner);
                } else if (9 == messageCoatiner.getBiz_type()) {
                    if (2 == messageCoatiner.getCat_type()) {
                        StatemetnMessage announceMessage = new Gson().fromJson(json, StatemetnMessage.class);
                        announceMessage.setRoomId(roomId);
                        EventManager.ins().sendEvent(393217, 0, 0, announceMessage);
                    }
                } else if (12 == messageCoatiner.getBiz_type()) { //弹幕相关
                    DanmuMessage danmuMessage = new Gson().fromJson(json, DanmuMessage.class);
                    danmuMessage.setRoomId(roomId);
                    if (1 == messageCoatiner.getCat_type()) {
                        // The cat_type 1, 2 or 3 is passed on as the event tag so listeners can
                        // tell the three kinds apart; other cat_types are dropped.
                        EventManager.ins().sendEvent(393305, 1, 0, danmuMessage);
                    } else if (2 == messageCoatiner.getCat_type()) {
                        EventManager.ins().sendEvent(393305, 2, 0, danmuMessage);
                    } else if (3 == messageCoatiner.getCat_type()) {
                        EventManager.ins().sendEvent(393305, 3, 0, danmuMessage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全服公聊消息
     */
    private void processAllRoomPushCommand(AllRoomPushCommand cmd) {
        // Handles server-wide pushes, so no room id comes with the command; a gift message takes
        // its room id from its own body.
        if (cmd == null || TextUtils.isEmpty(cmd.getBody())) return;
        DLOG.d(TAG, "==" + cmd.getBody());
        String json = cmd.getBody();
        try {
            MessageCoatiner messageCoatiner = new Gson().fromJson(json, MessageCoatiner.class);
            // The test passes only msg_type "notice"; within it only biz_type 13 with cat_type 1
            // or 2 is forwarded.
            if (!"room_txt".equals(messageCoatiner.getMsg_type()) && "notice".equals(messageCoatiner.getMsg_type())) {
                if (13 == messageCoatiner.getBiz_type()) {
                    if (1 == messageCoatiner.getCat_type()) {
                        NobleMessage message = new Gson().fromJson(json, NobleMessage.class);
                        EventManager.ins().sendEvent(393312, 0, 0, message);
                    } else if (2 == messageCoatiner.getCat_type()) {
                        GiftMessage message = new Gson().fromJson(json, GiftMessage.class);
                        // Without a body the gift event is still sent, just with no room id.
                        if (message.getBody() != null) {
                            message.setRoomId(message.getBody().getRoomid());
                        }
                        EventManager.ins().sendEvent(393313, 0, 0, message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only status 0 is forwarded, carrying the room owner as the room id.
     */
    private void processSynchronizationCommand(SynchronizationCommand cmd) {
        if (cmd != null) {
            String roomId = cmd.getRoomOwner();
            if (cmd.getStatus() == 0) {
                EventManager.ins().sendEvent(393281, 0, 0, roomId);
            }
        }
    }

    /**
     * Pushes addressed to this user alone; room ids come from the message body, not from the
     * command.
     */
    private void procesSystemSinglePushCommand(SystemSinglePushCommand cmd) {
        if (cmd == null || TextUtils.isEmpty(cmd.getBody())) return;
        try {
            String json = cmd.getBody();
            MessageCoatiner coatiner = new Gson().fromJson(json, MessageCoatiner.class);
            if ("room_notice".equals(coatiner.getMsg_type())) {
                if (4 == coatiner.getBiz_type()) {
                    if (2 == coatiner.getCat_type()) {
                        OrdinaryMessage message = new Gson().fromJson(json, OrdinaryMessage.class);
                        message.setRoomId(message.getBody().getRoomId());
                        EventManager.ins().sendEvent(393301, 0, 0, message);
                    }
                } else if (7 == coatiner.getBiz_type()) {
                    if (2 == coatiner.getCat_type()) {
                        SystemMessage statementMessage = new Gson().fromJson(json, SystemMessage.class);
                        statementMessage.setRoomId(statementMessage.getBody().getRoomId());
                        EventManager.ins().sendEvent(393264, 0, 0, statementMessage);
                    }
                }
            } else if ("notice".equals(coatiner.getMsg_type())) {
                // notice with biz 11, cat 1 logs the user out, after a toast.
                if (11 == coatiner.getBiz_type()) {
                    if (1 == coatiner.getCat_type()) {
                        ToastUtils.showToast(GamefyApp.getResString(R.string.error_code_1024));
                        UserManager.ins().logout(ChatService.this);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 公告
    private void processNoticeCommand(String json, MessageCoatiner messageCoatiner) throws JSONException {
        if (1 == messageCoatiner.getCat_type()) {
        }
    }

    //进入/离开房间
    private void processInnerRoomCommand(String roomId, String json, MessageCoatiner messageCoatiner) throws JSONException {
        // cat 2 is a join and cat 1 or 4 a leave; both send the same two events, differing only in
        // the join flag, while cat 5 sends another event without a room id.
        if (2 == messageCoatiner.getCat_type()) {
            SystemSingleMessage msg = new Gson().fromJson(json, SystemSingleMessage.class);
            msg.setIsJoinMessage(true);
            msg.setRoomId(roomId);
            EventManager.ins().sendEvent(393314, 0, 0, msg);
            EventManager.ins().sendEvent(393265, 0, 0, msg);
        } else if (4 == messageCoatiner.getCat_type()
                || 1 == messageCoatiner.getCat_type()) {//离开房间
            SystemSingleMessage msg = new Gson().fromJson(json, SystemSingleMessage.class);
            msg.setRoomId(roomId);
            msg.setIsJoinMessage(false);
            EventManager.ins().sendEvent(393314, 0, 0, msg);
            EventManager.ins().sendEvent(393265, 0, 0, msg);
        } else if (5 == messageCoatiner.getCat_type()) {
            SystemSingleMessage msg = new Gson().fromJson(json, SystemSingleMessage.class);
            EventManager.ins().sendEvent(393315, 0, 0, msg);
        }
    }

    //关注
    private void processFollowCommand(String roomId, String json, MessageCoatiner messageCoatiner) throws JSONException {
        // The message is parsed for every cat_type, but only cat_type 1 is forwarded.
        SystemSingleMessage msg = new Gson().fromJson(json, SystemSingleMessage.class);
        msg.setRoomId(roomId);
        if (1 == messageCoatiner.getCat_type()) {
            EventManager.ins().sendEvent(393265, 0, 0, msg);
        }
    }

    // 房间权限相关
    private void processRoomPermissionsCommand(String roomId, String json, MessageCoatiner messageCoatiner) throws JSONException {
        // cat 4 and cat 2 share one parse; cat 4 also sends an extra event before the common one.
        if (4 == messageCoatiner.getCat_type() || 2 == messageCoatiner.getCat_type()) {
            SystemSingleMessage msg = new Gson().fromJson(json, SystemSingleMessage.class);
            msg.setRoomId(roomId);
            if (4 == messageCoatiner.getCat_type()) {
                EventManager.ins().sendEvent(393316, 0, 0, msg);
            }
            EventManager.ins().sendEvent(393265, 0, 0, msg);
        } else if (6 == messageCoatiner.getCat_type()) {
            StatemetnMessage msg = new Gson().fromJson(json, StatemetnMessage.class);
            msg.setRoomId(roomId);
            EventManager.ins().sendEvent(393296, 0, 0, msg);
        } else if (7 == messageCoatiner.getCat_type()) {
            StatemetnMessage msg = new Gson().fromJson(json, StatemetnMessage.class);
            msg.setRoomId(roomId);
            EventManager.ins().sendEvent(393297, 0, 0, msg);
        } else if (3 == messageCoatiner.getCat_type()) {
            SystemSingleMessage msg = new Gson().fromJson(json, SystemSingleMessage.class);
            msg.setRoomId(roomId);
            // The extra event fires only when the affected uid in the body is the current user;
            // the room-wide event is sent either way.
            if (msg.getBody().getAga_uid().equals(UserManager.ins().getUid())) {
                EventManager.ins().sendEvent(393298, 0, 0, msg);
            }
            EventManager.ins().sendEvent(393265, 0, 0, msg);
        } else if (5 == messageCoatiner.getCat_type()) {
            SystemSingleMessage msg = new Gson().fromJson(json, SystemSingleMessage.class);
            msg.setRoomId(roomId);
            EventManager.ins().sendEvent(393265, 0, 0, msg);
        } else if (1 == messageCoatiner.getCat_type()) {
            SystemSingleMessage msg = new Gson().fromJson(json, SystemSingleMessage.class);
            msg.setRoomId(roomId);
            // As above, but matched on the admin user id in the body.
            if (msg.getBody().getAdmin_user_id().equals(UserManager.ins().getUid())) {
                EventManager.ins().sendEvent(393300, 0, 0, msg);
            }
            EventManager.ins().sendEvent(393265, 0, 0, msg);
        }
    }

    // 等级升级
    private void processLevelUpCommand(String roomId, String json, MessageCoatiner messageCoatiner) throws JSONException {
        SystemSingleMessage msg = new Gson().fromJson(json, SystemSingleMessage.class);
        msg.setRoomId(roomId);
        // Only cat_types 1 through 5 are forwarded, all to the same event; any other value is
        // parsed and dropped.
        if (1 == messageCoatiner.getCat_type() || 2 == messageCoatiner.getCat_type()
                || 3 == messageCoatiner.getCat_type() || 4 == messageCoatiner.getCat_type()
                || 5 == messageCoatiner.getCat_type()) {
            EventManager.ins().sendEvent(393265, 0, 0, msg);
        }
    }

    // 送礼物
    private void processSendGiftCommand(String roomId, String json, MessageCoatiner messageCoatiner) throws JSONException {
        // Each cat_type has its own message class and event; values other than 1, 2 and 3 are
        // ignored.
        if (1 == messageCoatiner.getCat_type()) {
            GiftMessage msg = new Gson().fromJson(json, GiftMessage.class);
            msg.setRoomId(roomId);
            EventManager.ins().sendEvent(393248, 0, 0, msg);
        } else if (2 == messageCoatiner.getCat_type()) {//首次免费的礼物
            FirstSendFreeGiftMessage firstMsg = new Gson().fromJson(json, FirstSendFreeGiftMessage.class);
            firstMsg.setRoomId(roomId);
            EventManager.ins().sendEvent(393250, 0, 0, firstMsg);
        } else if (3 == messageCoatiner.getCat_type()) {
            OrdinaryMessage ordMsg = new Gson().fromJson(json, OrdinaryMessage.class);
            ordMsg.setRoomId(roomId);
            EventManager.ins().sendEvent(393249, 0, 0, ordMsg);
        }
    }

    // 分享
    private void processShareCommand(String roomId, String json, MessageCoatiner messageCoatiner) throws JSONException {
        if (1 == messageCoatiner.getCat_type()) {
            SystemSingleMessage msg = new Gson().fromJson(json, SystemSingleMessage.class);
            msg.setRoomId(roomId);
            EventManager.ins().sendEvent(393265, 0, 0, msg);
        }
    }

    /**
     * cat 1 and 2 both parse an OrdinaryMessage but go to different events; cat 3 and 4 carry
     * online-user updates and removals.
     */
    private void processRooMBusinessCommand(String roomId, String json, MessageCoatiner messageCoatiner) throws JSONException {
        DLOG.d(TAG, "====" + json);
        if (1 == messageCoatiner.getCat_type()) {
            OrdinaryMessage msg = new Gson().fromJson(json, OrdinaryMessage.class);
            msg.setRoomId(roomId);
            EventManager.ins().sendEvent(393233, 0, 0, msg);
        } else if (2 == messageCoatiner.getCat_type()) {
            OrdinaryMessage msg = new Gson().fromJson(json, OrdinaryMessage.class);
            msg.setRoomId(roomId);
            EventManager.ins().sendEvent(393232, 0, 0, msg);
        } else if (3 == messageCoatiner.getCat_type()) {
            UpdateOnLineUserInfoMessage userMsg = new Gson().fromJson(json, UpdateOnLineUserInfoMessage.class);
            userMsg.setRoomId(roomId);
            EventManager.ins().sendEvent(393234, 0, 0, userMsg);

        } else if (4 == messageCoatiner.getCat_type()) {
            DeleteOnLineUserInfoMessage deleteMsg = new Gson().fromJson(json, DeleteOnLineUserInfoMessage.class);
            deleteMsg.setRoomId(roomId);
            EventManager.ins().sendEvent(393235, 0, 0, deleteMsg);
        }
    }

    /**
     * The command's contents are not read; only the notification that a room was entered is
     * posted.
     */
    private void processEnterRoomCommand(EnterRoomCommand cmd) {
        EventManager.ins().sendEvent(393304, 0, 0, null);
    }

    /**
     * The message text is looked up from the error type, not the error code, and shown as a toast.
     */
    private void processErrorCommand(ErrorCommand cmd) {
        DLOG.e(TAG, "===" + cmd.getErrorCode() + "===" + cmd.getErrorType() + "===errorMessage==" + GamefyApp.getSocketErrorMessage(cmd.getErrorType()));
        ToastUtils.showToast(GamefyApp.getSocketErrorMessage(cmd.getErrorType()));
    }

    private void processGagCommand(GagMessageCommand cmd) {
    }

    private void processUngagCommand(UnGagMessageCommand cmd) {
    }

    /**
     * Only a kick aimed at the current uid produces an event, carrying the room owner as the room
     * id.
     */
    private void processKickCommand(KickMessageCommand cmd) {
        if (cmd.getClientId().equals(UserManager.ins().getUid())) {
            SystemMessage msg = new SystemMessage();
            msg.setRoomId(cmd.getRoomOwner());
            SystemMessage.Item item = new SystemMessage.Item();
            item.setMsg(GamefyApp.getResString(R.string.kickPrompt));
            msg.setBody(item);
            EventManager.ins().sendEvent(393299, 0, 0, msg);
        }
    }

    /**
     * Static so onDestroy can cancel the alarm that startPendingIntent set up.
     */
    private static AlarmManager am;
    private static PendingIntent pendingIntent;

    /**
     * 开启定时心跳
     */
    public static void startPendingIntent(Context context) {
        Log.e(TAG, "startPendingIntent");
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ChatService.class);
        // Request code 0 and no extras, so each call yields the same PendingIntent and the new
        // alarm replaces the old one.
        pendingIntent = PendingIntent.getService(context, 0, intent, 0);

        long firstime = System.currentTimeMillis();
        firstime += 30 * 1000;
        // RTC fires on wall-clock time without waking the device; the first start request comes 30
        // s from now, then every 30 s.
        am.setRepeating(AlarmManager.RTC, firstime, 30 * 1000, pendingIntent);
    }

    /**
     * Teardown order: stop pings, cancel the alarm and pending login request, mark destroyed so
     * waiting reconnect threads quit, then disconnect and drop the listeners.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before the interrupt so the ping loop stops even if the interrupt lands between
        // sleeps.
        isContinue = false;
        if (thread != null) {
            thread.interrupt();
        }
        if (am != null) {
            am.cancel(pendingIntent);
            am = null;
        }
        HttpUtils.ins().cancelTag(TAG);
        isDestroyed = true;
        // Paused is set before disconnecting, as for event 4104, so the resulting onDisconnected
        // does not reconnect.
        GamefyApp.paused = true;
        SocketUtil.getSocketUtil().disConnectToServer();
        EventManager.ins().removeListener(4101, eventListener);
        EventManager.ins().removeListener(4103, eventListener);
        EventManager.ins().removeListener(4104, eventListener);
    }

    /**
     * Gates the ping loop; set by command type 0 and cleared on failure, disconnect and destroy.
     */
    private volatile boolean isContinue = false;

    /**
     * Runs on the thread created in onCreate for the life of the service.
     */
    public class PingRunnable implements Runnable {

        @Override
        public void run() {
            while (true) {
                try {
                    // Sleeps 30 s before each ping, so the first ping goes out 30 s after
                    // isContinue becomes true.
                    while (isContinue) {
                        Thread.sleep(30000);
                        // Uses the channel stored on the app by onSuccess, so pings always go to
                        // the latest connection.
                        SocketUtil.getSocketUtil().sendPingMessage(GamefyApp.getChannel());
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // interrupted by onDestroy: stop pinging
                    return;
                }
            }
        }

    }

}
