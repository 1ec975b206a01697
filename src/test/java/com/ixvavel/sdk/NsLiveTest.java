/*
 * Robolectric tests that drive the SDK's live room screen the way a user would. Each test enters a
 * room through `enterRoom`, which grants the requested permissions, starts the SDK, follows the
 * intent `NsLive.enterRoom` starts and builds that activity. The room server is one static
 * instance for the whole class, on the port the enter-room reply names. Tests act through clicks,
 * synthesized touches and key events. They move the main looper's clock with `idleFor`, and sleep
 * in real time to get past click debounces. Results are read from view texts and geometry,
 * dialogs, popups, toasts and the requests `TestBackend` records; `await`, `touch`, `drawFor` and
 * `texts` are the shared helpers.
 */
package com.ixvavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.aldano.backend.RoomServerStub;
import com.aldano.backend.TestBackend;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.ChatAdapter;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.fragment.ActiveFansFragment;
import com.ixvavel.sixninexiu.fragment.GuardListFragment;
import com.ixvavel.sixninexiu.fragment.LivePlayFragment;
import com.ixvavel.sixninexiu.fragment.MBLiveRoomFragment;
import com.ixvavel.sixninexiu.fragment.RankFragment;
import com.ixvavel.sixninexiu.fragment.SeatListFragment;
import com.ixvavel.sixninexiu.fragment.UserInfoFragment;
import com.ixvavel.sixninexiu.fragment.UserListFragment;
import com.ixvavel.sixninexiu.interfg.PersonalCenterFragmentNew;
import com.nineshow.nineshowsdk.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * A live room entered the way the program enters one (NsLive.enterRoom with the user's uid and
 * sign, as BeautyLiveListFragment does): the enter-room reply comes from the backend stand-in
 * (backend/v2/room_live/enterRoom.json) and names the room socket, which RoomServerStub serves.
 */
@RunWith(RobolectricTestRunner.class)
public class NsLiveTest {
    /** The room socket port that backend/v2/room_live/enterRoom.json names as g_port. */
    public static final int ROOM_PORT = 19611;
    /** The test user of backend/index.php/auth/loginBySign.json. */
    public static final String USER_UID = "90001";

    /**
     * Static because every test's room connects to this same server, started once before the class
     * and stopped after it.
     */
    private static RoomServerStub roomServer;

    @BeforeClass
    public static void startRoomServer() throws Exception {
        roomServer = new RoomServerStub();
        roomServer.start(ROOM_PORT);
    }

    @AfterClass
    public static void stopRoomServer() {
        roomServer.stop();
    }

    /**
     * Starts the SDK as the program's start does (SplashActivity: NsLive.initSdk once permissions
     * are granted), enters room 52001 through NsLive.enterRoom and runs the room screen it opens
     * until the room is set up.
     */
    public static MBLiveRoomActivity enterRoom() throws Exception {
        return enterRoom("52001");
    }

    /** Enters the room rid the same way (52008: a voice room, backend/v2/room_live/enterRoom/rid=52008.json). */
    public static MBLiveRoomActivity enterRoom(String rid) throws Exception {
        // Called before the SDK starts; its result is not kept here.
        TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        // Every permission the manifest requests is granted up front, so `initSdk` and the room
        // run without a permission prompt.
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        NsLive.initSdk(application);

        // Only the rid and room type are set on the anchor info passed in.
        AnchorInfo info = new AnchorInfo();
        info.setRid(rid);
        info.setRoomType(0);
        NsLive.enterRoom(application, USER_UID, "sign-" + USER_UID, info);
        // `enterRoom` is given the application, so the started intent is read from the
        // application's shadow rather than from an activity's.
        Intent next = shadowOf(application).getNextStartedActivity();
        assertEquals(MBLiveRoomActivity.class.getName(), next.getComponent().getClassName());

        // `setup` takes the activity through create, start and resume. The room fragment and its
        // chat controller exist only after the looper has run, hence the wait.
        MBLiveRoomActivity activity = Robolectric.buildActivity(MBLiveRoomActivity.class, next).setup().get();
        await(() -> roomFragment(activity) != null && roomFragment(activity).chatController != null);
        return activity;
    }

    /**
     * Runs the main looper, its clock going on in 50 ms steps (the room is set up 80 ms after the
     * reply), until the condition holds, for at most five seconds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The loop runs at most 100 times of 50 ms looper time, which is five seconds. If the
        // condition never holds it returns quietly, so callers assert afterwards. `idleFor` moves
        // only the fake clock; the 10 ms real sleep lets socket and HTTP threads deliver their
        // replies.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    static LivePlayFragment playFragment(MBLiveRoomActivity activity) {
        // The cast fails if the container holds some other fragment.
        return (LivePlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static MBLiveRoomFragment roomFragment(MBLiveRoomActivity activity) {
        LivePlayFragment play = playFragment(activity);
        // Null until the play fragment is attached, which `enterRoom`'s wait depends on.
        return play == null ? null : play.getRoomFragment();
    }

    /** The view is shown, has size, and lies wholly within the window. */
    private static void assertOnScreen(View view, View window) {
        // `getGlobalVisibleRect` gives the clipped, visible part in window coordinates. Its size
        // must equal the view's own size, so any clipping fails. For example, a 100×40 view with
        // 20 px cut off yields a height of 20, not 40.
        Rect seen = new Rect();
        assertTrue(view + " is not shown", view.isShown() && view.getGlobalVisibleRect(seen));
        assertTrue(view + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(view + " at " + seen + " leaves the window",
                seen.width() == view.getWidth() && seen.height() == view.getHeight()
                        && seen.bottom <= window.getHeight() && seen.right <= window.getWidth());
    }

    @Test
    public void enteredRoomShowsTheAnchorAndRelaysTheUsersChat() throws Exception {
        MBLiveRoomActivity activity = enterRoom();
        // the drawer's hint opens and closes again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View window = activity.getWindow().getDecorView();
        View root = roomFragment(activity).getView();
        assertNotNull(root);
        TextView anchorName = root.findViewById(R.id.tv_anchor_name);
        assertEquals("Anchor Lin", anchorName.getText().toString());
        assertTrue(anchorName.isShown());
        ListView chatList = root.findViewById(R.id.lv_chat_list);
        View chat = root.findViewById(R.id.iv_mb_liveroom_chat);
        assertOnScreen(chatList, window);
        assertOnScreen(chat, window);

        // The user opens the input from the room's chat button, types a line and sends it.
        Thread.sleep(550); // ClickUtil's debounce
        chat.performClick();
        // `idle` runs the work already posted without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = root.findViewById(R.id.live_chat_input);
        assertOnScreen(input, window);
        input.setText("hello room");
        shadowOf(Looper.getMainLooper()).idle();
        View send = root.findViewById(R.id.live_chat_send);
        assertOnScreen(send, window);
        send.performClick();

        // The typed line must come back through the room server and be rendered with the user's
        // nickname. `await` gives up silently after five seconds, so the assert repeats the check
        // and prints all rows when it fails.
        await(() -> chatContents(chatList).toString().contains("Tester：hello room"));
        assertTrue(chatContents(chatList).toString(), chatContents(chatList).toString().contains("Tester：hello room"));
    }

    @Test
    public void anotherMembersLineShowsItsSenderAndOpensTheirCard() throws Exception {
        ListView chatList = roomFragment(enterRoom()).getView().findViewById(R.id.lv_chat_list);
        int row = annSaysHi(chatList);

        // Tapping her name opens her card, filled from backend/v2/room_userlist/getUserInfo.json.
        Thread.sleep(600);
        // `getView` builds a fresh row for that index instead of using the list's child. The click
        // goes to the listener the adapter puts on that row's content view.
        chatList.getAdapter().getView(row, null, chatList).findViewById(R.id.tv_content).performClick();
        // Waiting for "5566" as well as a dialog means the card's data has arrived, not only the
        // empty card.
        await(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("5566"));
        Dialog card = ShadowDialog.getLatestDialog();
        // Expected in tree order, holding only visible, non-empty texts, as `texts` collects them.
        assertEquals(List.of("举报拉黑", "Ann", "5566", "家族：", "Fam", "公聊", "私聊", "送礼"),
                texts(card.getWindow().getDecorView()));
    }

    @Test
    public void viewerWithNoPictureShowsAndItsTapOpensTheUserPanel() throws Exception {
        MBLiveRoomActivity activity = enterRoom();
        // The viewer list's first child is the container that holds one child per viewer.
        ViewGroup viewers = (ViewGroup) ((ViewGroup) roomFragment(activity).getView().findViewById(R.id.hlv_viewer_list)).getChildAt(0);
        await(() -> viewers.getChildCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // backend/live/userlist/getLiveRoomUserList.json: two viewers whose pictures are empty
        for (int i = 0; i < 2; i++) {
            assertOnScreen(viewers.getChildAt(i), activity.getWindow().getDecorView());
        }
        Thread.sleep(600);
        // The tap goes through the activity's touch dispatch, so hit-testing picks the view the
        // way it does for a finger, instead of calling its click listener directly.
        touch(activity, viewers.getChildAt(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UserInfoFragment && f.isVisible()));
    }

    /** Ann logs in to the room and says a line to everyone; returns the row of her line. */
    private static int annSaysHi(ListView chatList) throws Exception {
        // Ann logs in to the room server and says a line to everyone in room 52001.
        try (Socket ann = new Socket("127.0.0.1", ROOM_PORT)) {
            // Each frame is a two-byte big-endian length that counts itself, followed by the UTF-8
            // JSON. For example, a 100-byte JSON gets the prefix 102. The first frame carries her
            // nickname and the second the content with `dstuid` 0.
            DataOutputStream out = new DataOutputStream(ann.getOutputStream());
            for (String line : new String[]{
                    "{\"msghead\":{\"msgid\":1,\"rid\":\"52001\",\"uid\":90002},\"msgbody\":{\"nickname\":\"Ann\"}}",
                    "{\"msghead\":{\"msgid\":3,\"rid\":\"52001\",\"uid\":90002},\"msgbody\":{\"content\":\"hi all\",\"dstuid\":0,\"dstnickname\":\"\"}}"}) {
                byte[] frame = line.getBytes(StandardCharsets.UTF_8);
                out.writeShort(frame.length + 2);
                out.write(frame);
            }
            // The wait runs while her socket is still open inside the try block.
            await(() -> chatContents(chatList).contains("Ann：hi all"));
        }
        // `List.indexOf` matches whole rows, so the row's visible texts, joined, must be exactly
        // this line.
        int row = chatContents(chatList).indexOf("Ann：hi all");
        assertTrue(chatContents(chatList).toString(), row >= 0);
        return row;
    }

    /** A finger's tap on the middle of the view, through the window as a user's touch comes. */
    private static void touch(MBLiveRoomActivity activity, View view) {
        touch(activity::dispatchTouchEvent, view);
    }

    /** The same tap, through the window whose dispatcher is given (a popup's root view). */
    static void touch(Predicate<MotionEvent> window, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window coordinates. For example, a 100×50 view at (40, 600) gives
        // (90, 625).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up land at the same point 50 ms apart; whether the dispatcher consumed them is
        // ignored.
        window.test(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.test(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the looper for a second, drawing the window as it goes, so a sliding drawer moves. */
    private static void drawFor(MBLiveRoomActivity activity) {
        View window = activity.getWindow().getDecorView();
        // A bitmap the size of the window, so the window must already have a nonzero size;
        // `createBitmap` throws on zero.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // 20 steps of 50 ms make one second of looper time. Drawing after each step lets
        // animations that advance while drawing move on.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            window.draw(new Canvas(screen));
        }
    }

    @Test
    public void moreDrawersEntryOpensItsScreenWhenItsWordIsTapped() throws Exception {
        MBLiveRoomActivity activity = enterRoom();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A real-time wait past the click debounce, as in the other tests.
        Thread.sleep(550);
        roomFragment(activity).getView().findViewById(R.id.iv_mb_liveroom_more_function).performClick();
        drawFor(activity);
        GridView entries = playFragment(activity).getView().findViewById(R.id.gridview_bottom);
        // Entry 1 of the drawer's grid must read 商城.
        TextView shop = entries.getChildAt(1).findViewById(R.id.more_text);
        assertEquals("商城", shop.getText().toString());
        assertOnScreen(shop, activity.getWindow().getDecorView());

        touch(activity, shop);
        drawFor(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("tapping 商城 opened nothing", next);
        assertEquals(SubPageActivity.class.getName(), next.getComponent().getClassName());
        // `SubPageActivity` is told which fragment to show through the "CLASSFRAMENT" extra.
        assertEquals(SeatListFragment.class, next.getSerializableExtra("CLASSFRAMENT"));
    }

    /** Taps the more button, then the drawer's entry at {@code index}, which must read {@code word}; returns that word's view. */
    private static TextView tapMoreEntry(MBLiveRoomActivity activity, int index, String word) throws Exception {
        Thread.sleep(550);
        // A touch through the window rather than `performClick`, so the drawer's button is
        // hit-tested like a finger's tap.
        touch(activity, roomFragment(activity).getView().findViewById(R.id.iv_mb_liveroom_more_function));
        drawFor(activity);
        GridView entries = playFragment(activity).getView().findViewById(R.id.gridview_bottom);
        TextView entry = entries.getChildAt(index).findViewById(R.id.more_text);
        assertEquals(word, entry.getText().toString());
        touch(activity, entry);
        drawFor(activity);
        return entry;
    }

    private static void pressBack(MBLiveRoomActivity activity) {
        // A full press, down then up, followed by 200 ms of looper time for whatever the press
        // posts.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void backClosesTheChatInputThenWarnsThenLeavesTheRoom() throws Exception {
        MBLiveRoomActivity activity = enterRoom();
        View root = roomFragment(activity).getView();
        View footer = root.findViewById(R.id.ll_mb_liveroom_footer);
        Thread.sleep(550);
        root.findViewById(R.id.iv_mb_liveroom_chat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root.findViewById(R.id.live_chat_input).isShown());
        // While the input shows, the footer is hidden.
        assertFalse(footer.isShown());

        pressBack(activity);
        // The first back only closes the input and gives back the footer.
        assertFalse(activity.isFinishing());
        assertFalse(root.findViewById(R.id.live_chat_input).isShown());
        assertTrue(footer.isShown());

        pressBack(activity);
        assertFalse(activity.isFinishing());
        // The second back keeps the room open and shows this toast.
        assertEquals("再按一次退出直播间", ShadowToast.getTextOfLatestToast());

        pressBack(activity);
        // The third back, 200 ms of looper time after the second, finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void songEntryListsTheUsersPickedToTalkToAndBackClosesIt() throws Exception {
        MBLiveRoomActivity activity = enterRoom();
        View root = roomFragment(activity).getView();
        ListView chatList = root.findViewById(R.id.lv_chat_list);
        int row = annSaysHi(chatList);
        // Ann is picked from her line's card, then the anchor from his avatar's card, with 公聊;
        // the back key closes the input each opens.
        View[] openers = {chatList.getAdapter().getView(row, null, chatList).findViewById(R.id.tv_content),
                root.findViewById(R.id.iv_anchor_avatar)};
        // Each round waits for a new card naming the expected person, then taps 公聊. A member's
        // card uses `tv_public_chat`; the anchor's card uses `tv_public_chat_toanchor`.
        for (View opener : openers) {
            Thread.sleep(600);
            Dialog before = ShadowDialog.getLatestDialog();
            opener.performClick();
            // Comparing against the dialog from before the click keeps the previous round's card
            // from satisfying the wait.
            await(() -> ShadowDialog.getLatestDialog() != before && texts(ShadowDialog.getLatestDialog()
                    .getWindow().getDecorView()).contains(opener == openers[0] ? "Ann" : "Anchor Lin"));
            ShadowDialog.getLatestDialog().findViewById(opener == openers[0] ? R.id.tv_public_chat
                    : R.id.tv_public_chat_toanchor).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            pressBack(activity);
        }

        View window = activity.getWindow().getDecorView();
        // Entry 3 of the drawer must read 点歌.
        tapMoreEntry(activity, 3, "点歌");

        // The `UserListFragment`'s root view is itself the list.
        ListView users = (ListView) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserListFragment).findFirst().get().getView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < users.getChildCount(); i++) {
            TextView name = users.getChildAt(i).findViewById(R.id.mb_audience_nickname);
            assertOnScreen(name, window);
            // The row background must be a `ColorDrawable`, and text and background must differ in
            // luminance by more than 0.5. For example, white text (1.0) on black (0.0) gives 1.0,
            // while two mid greys fail.
            int back = ((ColorDrawable) users.getChildAt(i).getBackground()).getColor();
            assertTrue(Math.abs(Color.luminance(back) - Color.luminance(name.getCurrentTextColor())) > 0.5f);
            names.add(name.getText().toString());
        }
        // The order in which they were picked: the member from her line first, then the anchor.
        assertEquals(List.of("Ann", "Anchor Lin"), names);
        pressBack(activity);
        assertFalse(users.isShown());
    }

    /** The view of the shown room panel of the given type. */
    private static View panel(MBLiveRoomActivity activity, Class<?> type) {
        // `get` throws when no visible fragment of that type exists, which fails the test at that
        // point.
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> type.isInstance(f) && f.isVisible()).findFirst().get().getView();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loveFansPanelShowsThisRoomsFansAndBackGivesTheRoomItsRankPanel() throws Exception {
        MBLiveRoomActivity activity = enterRoom();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View window = activity.getWindow().getDecorView();
        View root = roomFragment(activity).getView();
        Thread.sleep(600);
        root.findViewById(R.id.iv_lovefans).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // backend/v2/room_live/getLoveFans.json: a user at 35 of 60, level 3, fifth
        await(() -> texts(panel(activity, ActiveFansFragment.class)).contains("35/60"));
        // The panel's request must have reached the backend for room 52001.
        assertTrue(TestBackend.get().getRequests().stream().anyMatch(r -> "/v2/room_live/getLoveFans".equals(r.getRequestUrl().encodedPath())
                && "52001".equals(r.getRequestUrl().queryParameter("rid"))));
        View fans = panel(activity, ActiveFansFragment.class);
        for (int id : new int[]{R.id.tv_loveactive_title, R.id.tv_title_nickname, R.id.tv_progress, R.id.tv_my_level, R.id.tv_my_rank}) {
            assertOnScreen(fans.findViewById(id), window);
        }
        assertNotNull(fans.findViewById(R.id.fl_content).getBackground());
        // the anchor's rank "11" reads on one line beside a two-word nickname (text measured as drawn)
        assertEquals(1, ((TextView) fans.findViewById(R.id.tv_true_love_anchor_rank)).getLineCount());

        // back closes the panel and the user stays in the room, whose heat value opens the rank panel
        pressBack(activity);
        assertFalse(activity.isFinishing());
        assertFalse(fans.isShown());
        Thread.sleep(600);
        root.findViewById(R.id.ll_liveroom_coin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The rank list must fill to two rows.
        await(() -> ((ListView) panel(activity, RankFragment.class)).getChildCount() == 2);
        ListView rank = (ListView) panel(activity, RankFragment.class);
        // backend/v2/room_live/rank.json; the rows lie on the list's own opaque background, not on the room's header
        assertEquals("Ann  88120", ((TextView) rank.getChildAt(0)).getText().toString());
        // An alpha of 255 means fully opaque.
        assertTrue(rank.getBackground() instanceof ColorDrawable && ((ColorDrawable) rank.getBackground()).getAlpha() == 255);
        assertOnScreen(rank.getChildAt(0), window);
    }

    @Test
    public void anchorCardShowsItsGuardsAndMoreGuardsListsThemOnTheirPanel() throws Exception {
        MBLiveRoomActivity activity = enterRoom();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View window = activity.getWindow().getDecorView();
        Thread.sleep(600);
        roomFragment(activity).getView().findViewById(R.id.iv_anchor_avatar).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gv_guard_list) != null);
        Dialog card = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // backend/v2/room_userlist/getAnchorInfo.json: four guards, of which the card shows three
        GridView guards = card.findViewById(R.id.gv_guard_list);
        // Three guard cells out of the four in the reply.
        assertEquals(3, guards.getChildCount());
        assertOnScreen(guards, card.getWindow().getDecorView());

        Thread.sleep(600);
        card.findViewById(R.id.mbop_more_guard_tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View sheet = panel(activity, GuardListFragment.class).findViewById(R.id.ll_guard_list_View);
        assertNotNull(sheet.getBackground());
        ListView list = sheet.findViewById(R.id.mbop_guard_list_lv);
        assertEquals(4, list.getChildCount());
        // Each row's visible rect must lie inside the sheet's visible rect.
        Rect within = new Rect(), row = new Rect();
        sheet.getGlobalVisibleRect(within);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertOnScreen(list.getChildAt(i), window);
            list.getChildAt(i).getGlobalVisibleRect(row);
            assertTrue(row + " leaves " + within, within.contains(row));
        }
    }

    @Test
    public void afterTheBroadcastPopupClosesATapOnTheRoomGivesBackTheFooter() throws Exception {
        MBLiveRoomActivity activity = enterRoom();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View window = activity.getWindow().getDecorView();
        View root = roomFragment(activity).getView();
        View more = root.findViewById(R.id.iv_mb_liveroom_more_function);
        TextView broadcast = tapMoreEntry(activity, 4, "广播");
        // The popup is a window of its own; the root of its content serves both as its touch
        // dispatcher and as the bounds for the checks.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        View sheet = popup.getContentView().getRootView();
        // the price, the count, 发布广播 and the close button lie on the sheet, which fits the window
        assertTrue(sheet.getHeight() <= window.getHeight());
        for (int id : new int[]{R.id.title, R.id.maxcount, R.id.submit, R.id.view_close_btn}) {
            assertOnScreen(popup.getContentView().findViewById(id), sheet);
        }
        // The close tap is dispatched through the popup's root, not the activity, because the
        // popup is a separate window.
        touch(sheet::dispatchTouchEvent, popup.getContentView().findViewById(R.id.view_close_btn));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());

        Thread.sleep(550);
        // A tap on the room's float-click area; afterwards the chat button must open the input
        // again.
        touch(activity, root.findViewById(R.id.vv_float_click));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(550);
        touch(activity, root.findViewById(R.id.iv_mb_liveroom_chat));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root.findViewById(R.id.live_chat_input).isShown());
        pressBack(activity);
        Thread.sleep(550);
        // Reopening the drawer must show the 广播 entry on screen again.
        touch(activity, more);
        drawFor(activity);
        assertOnScreen(broadcast, window);
    }

    @Test
    public void broadcastAsksForTextWhenEmptyThenSendsItsTextAndCloses() throws Exception {
        // a user's finger puts the window in touch mode, where a target-28 window gets no first focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MBLiveRoomActivity activity = enterRoom();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the chat input takes the focus, and back closes it
        roomFragment(activity).getView().findViewById(R.id.iv_mb_liveroom_chat).performClick();
        // `onKeyDown` is called directly rather than sending a full back press through
        // `pressBack`.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tapMoreEntry(activity, 4, "广播");
        // Robolectric's getCurrentFocus gives only what a test sets; a device gives the window's focused view
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        View sheet = popup.getContentView().getRootView();
        View submit = popup.getContentView().findViewById(R.id.submit);
        touch(sheet::dispatchTouchEvent, submit);
        shadowOf(Looper.getMainLooper()).idle();
        // Submitting with empty text gives this toast and leaves the popup open.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.getContentView().findViewById(R.id.editcontent)).setText("hello all");
        touch(sheet::dispatchTouchEvent, submit);
        // After a real submit the popup must close.
        await(() -> !popup.isShowing());
        assertFalse(popup.isShowing());
        // The recorded request must carry the text as `msg` and the room as `rid`.
        assertTrue(TestBackend.get().getRequests().stream().anyMatch(r -> "/send/loudspeaker".equals(r.getRequestUrl().encodedPath())
                && "hello all".equals(r.getRequestUrl().queryParameter("msg")) && "52001".equals(r.getRequestUrl().queryParameter("rid"))));
    }

    @Test
    public void personalCenterShowsTheAvatarAndReachesItsLastRows() throws Exception {
        MBLiveRoomActivity activity = enterRoom();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tapMoreEntry(activity, 2, "个人中心");
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The personal centre is the fragment the sub-page is told to show.
        assertEquals(PersonalCenterFragmentNew.class, next.getSerializableExtra("CLASSFRAMENT"));
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View window = page.getWindow().getDecorView();
        ImageView head = page.findViewById(R.id.head_img);
        assertOnScreen(head, window);
        assertNotNull(head.getDrawable());
        // 管理, 客服中心 and the 隐身 toggle can be scrolled into view
        for (View row : new View[]{page.findViewById(R.id.layout_manager), page.findViewById(R.id.layout_personal_service),
                page.findViewById(R.id.mytogglebutton)}) {
            // With `immediate` true, the scrolling parent jumps at once to bring the row's full
            // bounds into view.
            row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
            assertOnScreen(row, window);
        }
    }

    @Test
    public void aTapOnTheStealthSwitchAsksAndSendsLikeItsRow() throws Exception {
        MBLiveRoomActivity activity = enterRoom();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tapMoreEntry(activity, 2, "个人中心");
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View toggle = page.findViewById(R.id.mytogglebutton);
        toggle.requestRectangleOnScreen(new Rect(0, 0, toggle.getWidth(), toggle.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        // each test's clock starts over, so an earlier test's click must not count as a fast second click
        java.lang.reflect.Field lastClick = CommonUtil2.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // The field is static, so `setLong` is given a null target.
        lastClick.setLong(null, 0);
        // the user (stealthState 2: a card, online) taps the switch; the row asks, and 确定 goes hidden
        touch(page::dispatchTouchEvent, toggle);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask != null && ask.isShowing() && texts(ask.getWindow().getDecorView()).contains(" 隐身状态消费不进入榜单"));
        // Taps 确定 on the dialog.
        ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Waits for any `userstatus` request, then checks that one of them carries `switchs=1`.
        await(() -> TestBackend.get().getRequests().stream().anyMatch(r -> r.getPath().startsWith("/user/userstatus?")));
        assertTrue(TestBackend.get().getRequests().stream().anyMatch(r -> r.getPath().startsWith("/user/userstatus?") && r.getPath().contains("switchs=1")));
    }

    /** The texts of the chat list's rows, as its ChatAdapter renders them. */
    static List<String> chatContents(ListView chatList) {
        List<String> contents = new ArrayList<>();
        ListAdapter adapter = chatList.getAdapter();
        // The test depends on the list rendering through a `ChatAdapter`.
        assertTrue(adapter instanceof ChatAdapter);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A row's visible texts are joined with single spaces into one string.
            contents.add(String.join(" ", texts(adapter.getView(i, null, chatList))));
        }
        return contents;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped together with its whole subtree. Only the view's
        // own visibility is checked, so starting from a view inside a hidden parent still collects
        // it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A `TextView` with empty text adds nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so texts come out in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
