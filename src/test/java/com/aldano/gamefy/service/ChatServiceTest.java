package com.aldano.gamefy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldano.backend.ChatServerStub;
import com.aldano.backend.TestBackend;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.gift.GiftEffectFragment;
import com.aldano.gamefy.logic.GiftManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.receiver.LSReceiver;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.ui.activity.LiveActivity;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.socketlibrary.SocketUtil;
import com.google.gson.Gson;
import com.ixvavel.sdk.NsLive;
import com.ixvavel.sixninexiu.application.NineShowApplication;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Room chat through the program's ChatService: the service logs into the chat server stand-in,
 * the live screen's chat enters the room, the user sends text from the screen's input and the
 * relayed message shows in the room's chat list; after a network loss and return it logs in again.
 * A gift is sent while the chat is connected, and a gift pushed to the room plays its effect.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {
    /** The port that backend/live/chat_login.json names for the chat server. */
    private static final int CHAT_PORT = 19621;
    private static ChatServerStub chatServer;

    @BeforeClass
    public static void startStandIns() throws Exception {
        TestBackend.get();
        chatServer = new ChatServerStub("gamefy");
        chatServer.start(CHAT_PORT);
    }

    @AfterClass
    public static void stopStandIns() {
        chatServer.stop();
    }

    private static List<String> texts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    private static List<String> chatTexts(ListView list) {
        List<String> all = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts(adapter.getView(i, null, list), all);
        }
        return all;
    }

    private ServiceController<ChatService> service;
    private ActivityController<LiveActivity> screen;
    private ListView chatList;

    /**
     * The user is logged in, ChatService runs as the splash starts it and is logged into the chat
     * server, and the live screen of room 8001 has entered its room.
     */
    @Before
    public void enterRoom() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        UserManager.ins().saveUserInfo(new Gson().fromJson("{\"uid\":\"1001\",\"nickname\":\"Ann\"}", User.class));

        // As the splash and the main screen do at the program's start.
        NsLive.initSdk(application);
        GiftManager.ins();
        TestBackend.await(() -> GiftManager.ins().giftData.size() > 0);
        GamefyApp.startChatService();
        Intent started = shadowOf(application).getNextStartedService();
        assertNotNull(started);
        service = Robolectric.buildService(ChatService.class, started).create().startCommand(0, 1);
        TestBackend.await(() -> GamefyApp.foreground);
        assertTrue("logged into the chat server", GamefyApp.foreground);

        Live live = new Live();
        live.setRoomid("8001");
        int requests = TestBackend.get().getRequests().size();
        screen = Robolectric.buildActivity(LiveActivity.class,
                new Intent(application, LiveActivity.class).putExtra("live_object", live)).setup();
        chatList = screen.get().findViewById(R.id.lv_chat);
        // The screen enters the room once the room's details arrive.
        TestBackend.await(() -> TestBackend.get().getRequests().stream().skip(requests)
                .anyMatch(r -> r.getPath().startsWith("/live/inner_room")));
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @After
    public void leave() throws Exception {
        // Replies still on their way reach the room while it is up; then the user leaves the room,
        // and its gift effect fragment stops with it.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        screen.pause().stop().destroy();
        service.destroy();
        TestBackend.await(() -> !GamefyApp.foreground);
    }

    private void send(String text) {
        ((EditText) screen.get().findViewById(R.id.et_input)).setText(text);
        screen.get().findViewById(R.id.ib_send_message).performClick();
    }

    private boolean shows(String text) {
        // A chat row reads "<level badge> Ann: text".
        return chatTexts(chatList).stream().anyMatch(t -> t.endsWith("Ann: " + text));
    }

    @Test
    public void chatSentInARoomComesBackIntoTheRoomsChatList() throws Exception {
        send("hello room 8001");
        TestBackend.await(() -> shows("hello room 8001"));
        assertTrue(chatTexts(chatList).toString(), shows("hello room 8001"));
    }

    @Test
    public void chatOfAnotherRoomStaysOutOfThisRoomsList() throws Exception {
        // The same connection is in room 8002 too, and a chat goes there first.
        SocketUtil.getSocketUtil().enterRoomMessage(GamefyApp.getChannel(), "8002", GamefyApp.getToken(), GamefyApp.getToken());
        SocketUtil.getSocketUtil().sendChatMessage(GamefyApp.getChannel(), "8002", "1001",
                "{\"msg_type\":\"room_txt\",\"biz_type\":10,\"cat_type\":1,\"body\":{\"uid\":\"1001\",\"uname\":\"Ann\"}}", "hello room 8002");
        send("hello room 8001");
        TestBackend.await(() -> shows("hello room 8001"));
        assertTrue(chatTexts(chatList).toString(), shows("hello room 8001"));
        assertFalse(chatTexts(chatList).toString(), shows("hello room 8002"));
    }

    @Test
    public void chatLogsInAgainWhenTheNetworkComesBack() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Application.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The system hands each network change to the LSReceiver that the program registers at its
        // start (GamefyApp.init2, once per process, so not again for this test's application).
        LSReceiver receiver = new LSReceiver();
        // The network goes, and the chat connection with it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        receiver.onReceive(application, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GamefyApp.getChannel().close();
        TestBackend.await(() -> !GamefyApp.foreground);
        assertFalse(GamefyApp.foreground);
        // It comes back: the program's receiver tells ChatService, which logs into the chat again.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        receiver.onReceive(application, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestBackend.await(() -> GamefyApp.foreground);
        assertTrue("logged into the chat server again", GamefyApp.foreground);
    }

    @Test
    public void chatLogsInWhenTheServiceStartsBeforeTheLiveSdkIsSetUp() throws Exception {
        // The service is started again (as its alarm does) in a process where the splash has not
        // set up the live SDK; the service sets it up itself once it has logged in.
        service.destroy();
        TestBackend.await(() -> !GamefyApp.foreground);
        NineShowApplication.applicationContext = null;
        service = Robolectric.buildService(ChatService.class).create().startCommand(0, 1);
        TestBackend.await(() -> GamefyApp.foreground);
        assertTrue("logged into the chat server", GamefyApp.foreground);
        assertNotNull(NineShowApplication.applicationContext);
    }

    @Test
    public void giftPickedInTheRoomIsSentWithItsCount() throws Exception {
        screen.get().findViewById(R.id.ib_gift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = screen.get().findViewById(R.id.fl_gift);
        RecyclerView gifts = panel.findViewById(R.id.rv_gift);
        // Taps are debounced for 500 ms.
        Thread.sleep(600);
        gifts.getChildAt(1).performClick();
        Thread.sleep(600);
        panel.findViewById(R.id.tv_give).performClick();
        TestBackend.await(() -> TestBackend.get().getRequests().stream().anyMatch(r -> r.getPath().startsWith("/live/send_gift")));
        String sent = TestBackend.get().getRequests().stream().filter(r -> r.getPath().startsWith("/live/send_gift"))
                .findFirst().get().getBody().clone().readUtf8();
        assertTrue(sent, sent.contains("giftId=5") && sent.contains("num=1") && sent.contains("roomid=8001"));
    }

    @Test
    public void giftPushedToTheRoomPlaysItsEffect() throws Exception {
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.fragment_effect) instanceof GiftEffectFragment);
        // The gift's particle file, as GiftManager finds it once the gift's resources are unpacked.
        GiftManager.ins().getGiftFromId(5).particle_path = "/.gift/5/particle/fire.p";
        List<Object> effectsEnded = new ArrayList<>();
        EventListener ended = (eventId, arg1, arg2, obj) -> effectsEnded.add(obj);
        EventManager.ins().registListener(28674, ended);
        // Bo gives 99 rockets, and the chat server pushes the gift to everyone in the room.
        SocketUtil.getSocketUtil().innerRoomMessage(GamefyApp.getChannel(), "8001", "1002",
                "{\"msg_type\":\"room_notice\",\"biz_type\":6,\"cat_type\":1,\"body\":{\"uid\":\"1002\",\"uname\":\"Bo\","
                        + "\"giftid\":5,\"giftname\":\"Test rocket\",\"giftnum\":99,\"msg\":\"%s赠送给主播%s\"}}");
        // 99 gifts queue three fire effects; GiftEffectFragment ends each one 400 ms after it is queued.
        for (int i = 0; i < 100 && effectsEnded.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        EventManager.ins().removeListener(28674, ended);
        assertEquals(3, effectsEnded.size());
    }
}
