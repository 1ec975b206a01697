/*
 * Tests several live-room helpers, each in its own Robolectric test with fresh objects. The red
 * packet test builds a controller over an inflated layout and moves the main looper's clock by
 * hand to check that a packet's timeout starts at its last offer. Backend-driven tests reach
 * TestBackend and wait on a condition with TestBackend.await, because the replies arrive on other
 * threads. The robot tests feed RobotUtil a Context whose robot strings are built in code, and
 * catch handler messages by overriding sendMessageAtTime, so nothing is queued. The socket test
 * connects Netty to a port with no listener and checks the one message the room handler is sent.
 */
package com.ixvavel.sixninexiu.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.backend.TestBackend;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.RedPacket;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.lib.socket.ClientHandler;
import com.ixvavel.sixninexiu.lib.socket.ConnectTask;
import com.ixvavel.sixninexiu.lib.socket.SocketClient;
import com.ixvavel.sixninexiu.view.TextViewRunway;
import com.nineshow.nineshowsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** The live SDK's utilities: red packet queue, lover request, chat time label. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketLoverAndChatTimeTest {

    /**
     * Each packet has count 1 and the given key, and the key tells a repeat offer apart from a new
     * packet, so two calls with "a" stand for the same packet.
     */
    private static RedPacket packet(String key) {
        RedPacket packet = new RedPacket();
        packet.setRedbag_key(key);
        packet.setRedbag_count(1);
        return packet;
    }

    @Test
    public void aRepeatedOfferOfTheGrabbablePacketLeavesTheNextPacketItsGrabTime() {
        // A real Activity is needed because the layout is inflated and the controller changes the
        // visibility of the packet view inside it.
        Context context = Robolectric.setupActivity(Activity.class);
        View root = LayoutInflater.from(context).inflate(R.layout.ns_zadiac_layout, null)
                .findViewById(R.id.fl_redpacket);
        RoomInfo room = new RoomInfo();
        room.setRedbag(packet("a"));
        RedPacketController controller = new RedPacketController(context, root, room);
        // Timeline: the room's "a" is shown at 0 s and re-offered at 5 s with "b" behind it, so
        // "a" times out at 15 s and "b" runs until 25 s, and at 16 s the root is still visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.offerRedPacket(packet("a"));
        controller.offerRedPacket(packet("b"));
        // "a" times out 10 s after its last offer; "b" then has its own 10 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.VISIBLE, root.getVisibility());
    }

    @Test
    public void aNon200LoverReplyLetsTheNextRoomAskAgain() throws Exception {
        // The backend is fetched before TalkUtil is built, so the JSON reply for rid 52090 can be
        // served.
        TestBackend.get();
        TalkUtil talk = new TalkUtil(RuntimeEnvironment.getApplication(), null, null, false);
        RoomInfo room = new RoomInfo();
        room.setRid(52090);
        // loverRequesting is static and shared between tests, so it is reset before the room is
        // entered.
        AppConfig.loverRequesting = false;
        // backend/send/getlover/rid=52090.json answers code 500
        talk.onRoomEntered(new UserBase(90001L, "Tester"), room);
        // The flag is cleared on the reply's thread, so the test polls until it drops instead of
        // checking at once.
        TestBackend.await(() -> !AppConfig.loverRequesting);
        assertFalse(AppConfig.loverRequesting);
    }

    @Test
    public void aMessageFromJustBeforeYesterdayIsNotLabelledYesterday() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The stamp is in seconds. Midnight yesterday minus one second is the last second of the
        // day before yesterday: if today is the 10th, that is 23:59:59 on the 8th, so the label
        // must be the month-day form.
        long stamp = yesterday.getTimeInMillis() / 1000L - 1;
        // formatMonthDay takes milliseconds and getChatTimeLabel takes seconds, hence the factor
        // 1000.
        assertEquals(TimeFormatUtils.formatMonthDay(1000L * stamp), TimeFormatUtils.getChatTimeLabel(stamp));
    }

    @Test
    public void aZodiacWinOfCarsAndBoysShowsOnTheRunway() {
        // The application is initialised before inflating, since the runway's message builder runs
        // against it.
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.setupActivity(Activity.class);
        TextViewRunway runway = LayoutInflater.from(activity).inflate(R.layout.ns_zadiac_layout, null)
                .findViewById(R.id.ns_live_gift_marquee);
        ChatMessage win = new ChatMessage();
        // Type "4" is the message kind this test drives, a zodiac win with price 1234567.
        win.setType("4");
        win.setNickname("Tom");
        win.setPrice(1234567);
        new RunwayMessageBuilder(runway, activity, null).showMessage(win);
        // The runway's first child is a ViewGroup whose second child holds the text.
        TextView shown = (TextView) ((ViewGroup) runway.getChildAt(0)).getChildAt(1);
        assertEquals("Tom在十二生肖中获得12辆兰博基尼  34个小色孩  ", shown.getText().toString());
    }

    @Test
    public void robotsLoadAsyncOffTheCallersThread() throws Exception {
        Thread[] worker = new Thread[1];
        // Each resource read records the current thread, so after loading, worker[0] holds the
        // thread that read the robot strings.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Resources getResources() {
                worker[0] = Thread.currentThread();
                return super.getResources();
            }
        };
        new RobotUtil(context).loadRobotsAsync(0, new Handler(Looper.getMainLooper()));
        TestBackend.await(() -> worker[0] != null);
        assertNotSame(Thread.currentThread(), worker[0]);
    }

    /** A context whose robot strings list the given number of robots. */
    private static Context robotContext(int count) {
        // Each list gets count entries with its own separator. For count 2: names
        // "Robot0$$$Robot1", wealths "1$-1", nums "80000$80001", urls "1,1".
        StringBuilder names = new StringBuilder(), wealths = new StringBuilder(), nums = new StringBuilder(), urls = new StringBuilder();
        for (int i = 0; i < count; i++) {
            names.append(i == 0 ? "" : "$$$").append("Robot").append(i);
            wealths.append(i == 0 ? "" : "$-").append(1);
            nums.append(i == 0 ? "" : "$").append(80000 + i);
            urls.append(i == 0 ? "" : ",").append(1);
        }
        // Only the names are Base64-encoded. The other three lists are passed as plain text.
        final String[] texts = {Base64Util.encode(names.toString().getBytes()), wealths.toString(), nums.toString(), urls.toString()};
        Context app = RuntimeEnvironment.getApplication();
        // getString answers the four robot ids from texts and passes any other id to the real
        // resources.
        final Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.name ? texts[0] : id == R.string.wealth ? texts[1] : id == R.string.num ? texts[2] : id == R.string.url ? texts[3] : super.getString(id);
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void loadingRobotsAgainDoesNotDuplicateThem() {
        RobotUtil robots = new RobotUtil(robotContext(20));
        robots.loadRobots(0);
        // The second load must return the same 20 robots, not 40.
        assertEquals(20, robots.loadRobots(0).size());
    }

    @Test
    public void anAsyncRobotListStaysReadableAfterAnotherLoad() throws Exception {
        final List<Object> sent = new CopyOnWriteArrayList<>();
        // Overriding sendMessageAtTime catches each message's obj at send time, so the main looper
        // never has to run.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                sent.add(msg.obj);
                return true;
            }
        };
        RobotUtil robots = new RobotUtil(robotContext(20));
        robots.loadRobotsAsync(0, handler);
        TestBackend.await(() -> sent.size() == 1);
        robots.loadRobotsAsync(0, handler);
        TestBackend.await(() -> sent.size() == 2);
        // Copying the first list after the second load walks all of it, and it must still hold 20
        // robots.
        assertEquals(20, new ArrayList<>((List<?>) sent.get(0)).size());
    }

    @Test
    public void aShowSecondWithNoGiftQueuedLeavesTheSecondSlotFree() {
        // The manager is built with nulls, so the test reaches only the message path.
        LiveGiftViewManager gifts = new LiveGiftViewManager(null, null, null);
        gifts.sendMessage(GiftViewManager.MSG_SHOW_SECOND, "");
        // idle runs the queued show-second message before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gifts.secondSlotShown);
    }

    @Test
    public void aRefusedRoomConnectTellsTheRoomItIsDisconnected() throws Exception {
        int port;
        // Opening and closing a socket on port 0 yields a local port with nothing listening, so
        // the connect is refused.
        try (ServerSocket gone = new ServerSocket(0)) {
            port = gone.getLocalPort();
        }
        final List<Integer> told = new CopyOnWriteArrayList<>();
        final Handler ui = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                told.add(msg.what);
                return true;
            }
        };
        // One event-loop thread runs the connect attempt and the ClientHandler callbacks.
        NioEventLoopGroup group = new NioEventLoopGroup(1);
        Bootstrap bootstrap = new Bootstrap().group(group).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new ClientHandler(ui));
                    }
                });
        new ConnectTask(new SocketClient(), bootstrap, "127.0.0.1", port).run();
        // A zero quiet period with sync waits until the loop has ended, so every handler callback
        // has run before the list is checked.
        group.shutdownGracefully(0, 5, TimeUnit.SECONDS).sync();
        // Exactly one message, the disconnect, must reach the room.
        assertEquals(Arrays.asList(ClientHandler.MSG_DISCONNECTED), told);
    }
}
