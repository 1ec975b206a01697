/*
 * Runs the live screens under Robolectric against TestBackend: the category and beauty room lists,
 * the room with its tabs, player controls, gift panel and marquee, the rank page and the live
 * hall. Most room tests open a list, tap a row, capture the Intent it starts and enter the room
 * with it, so the room gets exactly what its caller builds. The helpers share one rhythm. run()
 * drains the main looper with real sleeps so replies land, tap() waits out the 500 ms debounce,
 * and collect, rows and readInFull read what is shown. The entered room is kept in a field so the
 * After method can tear it down.
 */
package com.aldano.gamefy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.backend.TestBackend;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.chat.GiftMessage;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.Category;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.ui.view.DynamicCommentView;
import com.aldano.gamefy.ui.widget.video.LiveVideoView;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.tablayout.SlidingTabLayout;
import com.ixvavel.sdk.NsLive;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The live lists, the room they open, its rank tab and the rank page, each opened with the Intent
 * its caller in the program builds, against the backend stand-in (src/test/resources/backend).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {
    /**
     * Set in the Before method and used to build Intents and to find popup windows.
     */
    private Application application;
    /**
     * Set only by enter(); a room opened with open() leaves it null, so leaveRoom skips that
     * room's teardown.
     */
    private ActivityController<LiveActivity> entered;

    @Before
    public void grant() throws Exception {
        TestBackend.get();
        application = RuntimeEnvironment.getApplication();
        // Grants every permission the package requests, so the screens' permission checks pass
        // without a prompt.
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** The user leaves the room they entered, and logs out. */
    @After
    public void leaveRoom() {
        if (entered != null) {
            // Runs the rest of the lifecycle in order, so the room's stop and destroy work
            // finishes before the next test.
            entered.pause().stop().destroy();
        }
        UserManager.ins().saveUserInfo(null);
    }

    /**
     * Depth-first, and skips hidden subtrees the same way as the article test's walk; empty texts
     * are left out.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The texts of the rows a list has laid out on screen. */
    private static List<String> rows(RecyclerView list) {
        // Only attached children are read, so rows scrolled off screen or not yet laid out are
        // missing.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    private static <A extends Activity> A open(Class<A> type, Intent intent) throws Exception {
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets the screen's first replies arrive before the caller reads it.
        run();
        return activity;
    }

    /** Enters the room the list started. */
    private LiveActivity enter(Intent intent) throws Exception {
        // The controller is kept in a field so leaveRoom can pause, stop and destroy this room.
        entered = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        run();
        return entered.get();
    }

    /** Lets the replies arrive and the screen lay them out. */
    private static void run() throws Exception {
        // Thirty rounds of idle plus a 50 ms real sleep take about 1.5 s. The sleep gives replies
        // from other threads time to arrive, and idle then runs what they posted.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** A tap, after ClickUtil's 500 ms debounce of the previous one. */
    private static void tap(View view) throws Exception {
        Thread.sleep(600);
        view.performClick();
    }

    /** The room's own tab strip (its pages hold tab strips of their own under the same id). */
    private static SlidingTabLayout tabs(View view) {
        // Returns the first SlidingTabLayout met in depth-first pre-order, which is how the room's
        // strip is found before those on its pages. A view that is not a ViewGroup has no children
        // to search, so it returns null.
        if (view instanceof SlidingTabLayout) {
            return (SlidingTabLayout) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SlidingTabLayout found = tabs(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the room's tab by its word; the pager slides to it as the screen is drawn. */
    private static void showTab(LiveActivity room, int tab) throws Exception {
        // The title must be visible and non-empty before the tap; otherwise the wrong strip was
        // found.
        TextView title = tabs(room.getWindow().getDecorView()).getTitleView(tab);
        assertTrue(title.isShown() && title.getText().length() > 0);
        tap(title);
        // Twenty steps each move the looper clock by 50 ms (1 s in all) and draw the window into a
        // 320x470 bitmap, because the slide only moves forward as frames are drawn.
        Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            room.getWindow().getDecorView().draw(new Canvas(screen));
        }
        run();
    }

    /** The texts of the given views in the list's rows, each scrolled to and lying whole within the window. */
    private static List<String> readInFull(RecyclerView list, int... ids) {
        List<String> texts = new ArrayList<>();
        View window = list.getRootView();
        // Each position is scrolled to and given 100 ms of looper time, so findViewByPosition
        // returns a laid-out row.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int id : ids) {
                TextView view = list.getLayoutManager().findViewByPosition(i).findViewById(id);
                if (view == null) {
                    continue; // the list's footer
                }
                Rect seen = new Rect();
                // Passes only if the text view is shown, has height, is not clipped (its visible
                // rect matches its full size), and ends inside the window. On failure, the message
                // gives the text and its size.
                assertTrue(view.getText() + " " + view.getWidth() + "x" + view.getHeight(), view.isShown() && view.getHeight() > 0
                        && view.getGlobalVisibleRect(seen) && seen.width() == view.getWidth() && seen.height() == view.getHeight()
                        && seen.bottom <= window.getHeight() && seen.right <= window.getWidth());
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** The live category "Test games" as LiveCardView and LiveCategoryFragment open it. */
    private LiveListActivity openCategory() throws Exception {
        // gid 7 and the name are all the list reads from the category it is given under
        // "category_object".
        Category category = new Category();
        category.setGid(7);
        category.setName("Test games");
        return open(LiveListActivity.class, new Intent(application, LiveListActivity.class).putExtra("category_object", category));
    }

    @Test
    public void liveCategoryListsItsRoomsAndARoomOpens() throws Exception {
        LiveListActivity list = openCategory();
        RecyclerView rooms = list.findViewById(R.id.rv_live);
        // Each row adds its title and then its number, so the expected list alternates title and
        // number in row order.
        assertEquals("[Test room: late-night ranked, 1520, Test room: speedrun practice, 88]", rows(rooms).toString());

        // The second row is room 8102, which the started Intent carries under "live_object".
        tap(rooms.getChildAt(1));
        Intent room = shadowOf(list).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("8102", ((Live) room.getSerializableExtra("live_object")).getRoomid());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so a long name takes its true width
    public void roomsRankTabListsTheRankedUsersOfLiveRoomRank() throws Exception {
        LiveListActivity list = openCategory();
        // The first row enters room 8101, which the rank request checked below must name.
        tap(((RecyclerView) list.findViewById(R.id.rv_live)).getChildAt(0));
        LiveActivity room = enter(shadowOf(list).getNextStartedActivity());

        // The tabs are chat, anchor, audience and rank; the rank tab opens on its day list, whose
        // rows read their names and coins in full.
        showTab(room, 3);
        // The pager's first child is taken as the day list page.
        RecyclerView rankList = ((ViewPager) room.findViewById(R.id.vp_rank)).getChildAt(0).findViewById(R.id.rv_rank);
        // readInFull reads the name and then the coins for each row, so the two kinds of text
        // alternate.
        assertEquals("[Fan Ada, 贡献 900, Fan Bo, who has a long nickname, 贡献 450]",
                readInFull(rankList, R.id.tv_name, R.id.tv_coins).toString());
        // The long name leaves room for the level and noble badges beside it.
        View longNamed = rankList.getLayoutManager().findViewByPosition(1);
        // Nonzero widths show the long name did not push the badges out of the row.
        assertTrue(longNamed.findViewById(R.id.tv_level).getWidth() > 0 && longNamed.findViewById(R.id.iv_noble).getWidth() > 0);
        // The body is cloned before reading, because readUtf8 drains the buffer it reads.
        assertTrue(TestBackend.get().getRequests().stream().anyMatch(r -> r.getPath().startsWith("/live/room_rank")
                && r.getBody().clone().readUtf8().contains("roomid=8101")));
    }

    @Test
    public void roomsGiftPanelReadsOverItsBackground() throws Exception {
        // Signs in as uid 42 before entering the room.
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\"}"));
        LiveListActivity list = openCategory();
        tap(((RecyclerView) list.findViewById(R.id.rv_live)).getChildAt(0));
        LiveActivity room = enter(shadowOf(list).getNextStartedActivity());

        tap(room.findViewById(R.id.ib_gift));
        run();
        ViewGroup panel = room.findViewById(R.id.fl_gift);
        List<String> texts = new ArrayList<>();
        collect(panel, texts);
        // The panel's texts must include the gift's name and the send label.
        assertTrue(texts.toString(), texts.containsAll(List.of("Test rose", "赠送")));
        // The panel lies over the chat and the input row.
        assertNotNull(panel.getChildAt(0).getBackground());
    }

    @Test
    public void roomsChatShowsTheAnchorCardsToggle() throws Exception {
        LiveListActivity list = openCategory();
        tap(((RecyclerView) list.findViewById(R.id.rv_live)).getChildAt(0));
        ImageView toggle = enter(shadowOf(list).getNextStartedActivity()).findViewById(R.id.iv_arrow_down);
        Rect seen = new Rect();
        // The toggle must be shown, carry an image, and be vertically unclipped.
        assertTrue(toggle.isShown() && toggle.getDrawable() != null && toggle.getGlobalVisibleRect(seen) && seen.height() == toggle.getHeight());
    }

    @Test
    public void roomsAnchorTabListsTheAnchorsDynamics() throws Exception {
        LiveListActivity list = openCategory();
        tap(((RecyclerView) list.findViewById(R.id.rv_live)).getChildAt(0));
        LiveActivity room = enter(shadowOf(list).getNextStartedActivity());

        ((ViewPager) room.findViewById(R.id.vp_live)).setCurrentItem(1);
        // Lets the anchor page load its dynamics before the list is read.
        run();
        RecyclerView dynamicList = room.findViewById(R.id.rv_dynamic);
        // Scrolls to the last item so its row is attached; rows() only reads attached rows.
        dynamicList.scrollToPosition(dynamicList.getAdapter().getItemCount() - 1);
        run();
        List<String> dynamics = rows(dynamicList);
        // The last row is the anchor's second post, signed with the anchor's name.
        assertTrue(dynamics.toString(), dynamics.contains("My second post") && dynamics.contains("Anchor Zed"));
    }

    /** The comment lines a dynamic's comment view shows. */
    private static List<String> lines(DynamicCommentView comments) {
        // Hidden rows are skipped, so only the comments on display are counted.
        List<String> texts = new ArrayList<>();
        RecyclerView list = comments.findViewById(R.id.rv_comment);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getVisibility() == View.VISIBLE) {
                TextView text = row.findViewById(R.id.tv_comment_content);
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * On the anchor tab, a signed-in viewer comments on a dynamic of which three of five comments
     * show, then taps "more": every comment shows once, the new one after those shown before.
     */
    @Test
    public void anchorDynamicShowsEachCommentOnceAfterPostingAndShowingMore() throws Exception {
        // Signs in as "Tester", the name that prefixes the posted comment in the expected lines.
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\",\"nickname\":\"Tester\"}"));
        LiveListActivity list = openCategory();
        tap(((RecyclerView) list.findViewById(R.id.rv_live)).getChildAt(0));
        LiveActivity room = enter(shadowOf(list).getNextStartedActivity());
        View screen = room.getWindow().getDecorView();
        // Tab index 1 is the anchor tab.
        showTab(room, 1);
        // The anchor's page: its header, then the dynamics, scrolled to the first one.
        View page = TestBackend.find(screen, "Welcome");
        // Climbs from the "Welcome" header text to the RecyclerView that holds the page.
        while (!(page instanceof RecyclerView)) {
            page = (View) page.getParent();
        }
        ((RecyclerView) page).scrollToPosition(1);
        run();
        // Takes the first comment view in the window, which belongs to the first dynamic after the
        // header.
        DynamicCommentView comments = screen.findViewById(R.id.comment_view);
        run();
        // Three of the dynamic's five comments show before "more".
        assertEquals(3, lines(comments).size());

        // The comment view's parent is the dynamic's row, which holds the comment button.
        View row = (View) comments.getParent();
        tap(row.findViewById(R.id.tv_comment));
        // The comment input opens as a popup window, so it is found through the application's
        // latest popup.
        View popup = shadowOf(application).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_input)).setText("Hello anchor");
        tap(popup.findViewById(R.id.btn_send));
        run();
        tap(comments.findViewById(R.id.tv_more));
        run();

        // The three comments shown before come first, then the posted one, then the two revealed
        // by "more". Each appears once, so the reload did not repeat the new comment.
        assertEquals(Arrays.asList("Fan 1: First", "Fan 2: Second", "Fan 3: Third", "Tester: Hello anchor",
                "Fan 4: Fourth", "Fan 5: Fifth"), lines(comments));
    }

    @Test
    public void roomsNobleTabShowsEachNoblesLabel() throws Exception {
        LiveListActivity list = openCategory();
        tap(((RecyclerView) list.findViewById(R.id.rv_live)).getChildAt(0));
        LiveActivity room = enter(shadowOf(list).getNextStartedActivity());

        // Two nobles (live/room_noble_rank): the second ranked goes first, and a placeholder fills
        // the top row; the names read in full.
        showTab(room, 2);
        RecyclerView nobles = room.findViewById(R.id.rv_noble);
        // readInFull reads the rows in adapter order.
        assertEquals("[Noble Duke, Noble Earl, 虚位以待]", readInFull(nobles, R.id.tv_nick).toString());
        // readInFull leaves the list at its last item, so it is scrolled back to make the first
        // row attached.
        nobles.scrollToPosition(0);
        run();
        ImageView duke = (ImageView) nobles.getChildAt(0).findViewById(R.id.iv_noble);
        // Comparing constant states checks that the badge was drawn from ic_noble_label_5.
        assertEquals(room.getDrawable(R.drawable.ic_noble_label_5).getConstantState(), duke.getDrawable().getConstantState());
    }

    @Test
    public void roomsPlayerSwitchesItsDanmakuOff() throws Exception {
        LiveListActivity list = openCategory();
        tap(((RecyclerView) list.findViewById(R.id.rv_live)).getChildAt(0));
        // Opened with open(), not enter(), so entered stays null and leaveRoom does not tear this
        // room down.
        LiveActivity room = open(LiveActivity.class, shadowOf(list).getNextStartedActivity());

        LiveVideoView player = room.findViewById(R.id.video_view);
        ImageButton danmakuSwitch = player.findViewById(R.id.ib_danmu);
        // The switch shows its image inside the player's frame.
        int[] at = new int[2];
        int[] frame = new int[2];
        // Window coordinates put the switch and the player in the same frame of reference. The
        // switch's bottom (at[1] plus its height) must not pass the player's bottom.
        danmakuSwitch.getLocationInWindow(at);
        player.getLocationInWindow(frame);
        assertTrue(danmakuSwitch.isShown() && danmakuSwitch.getDrawable() != null
                && at[1] + danmakuSwitch.getHeight() <= frame[1] + player.getHeight());
        // The danmaku view must be shown before the tap and hidden after it.
        assertTrue(((View) player.getDanmakuView()).isShown());
        tap(danmakuSwitch);
        run();
        assertTrue(danmakuSwitch.isSelected());
        assertFalse(((View) player.getDanmakuView()).isShown());
    }

    @Test
    public void roomsPlayerMutesAndUnmutesByItsImage() throws Exception {
        LiveListActivity list = openCategory();
        tap(((RecyclerView) list.findViewById(R.id.rv_live)).getChildAt(0));
        LiveActivity room = enter(shadowOf(list).getNextStartedActivity());

        LiveVideoView player = room.findViewById(R.id.video_view);
        ImageButton mute = player.findViewById(R.id.ib_mute);
        // The mute button is as tall as the refresh button beside it.
        assertTrue(mute.isShown() && mute.getHeight() == player.findViewById(R.id.ib_refresh).getHeight());
        // getCreatedFromResId tells which drawable resource the button currently shows.
        assertEquals(R.drawable.img_voice_dakai, shadowOf(mute.getDrawable()).getCreatedFromResId());
        tap(mute);
        assertEquals(R.drawable.img_voice_guanbi, shadowOf(mute.getDrawable()).getCreatedFromResId());
        // The mute flag lives in the GSYVideoManager singleton, so it is checked there as well as
        // on the image.
        assertTrue(GSYVideoManager.instance().isNeedMute());
        tap(mute);
        assertEquals(R.drawable.img_voice_dakai, shadowOf(mute.getDrawable()).getCreatedFromResId());
        assertFalse(GSYVideoManager.instance().isNeedMute());
    }

    /** Another room's gift as ChatService hands it on (event 393313). */
    private static void giftInAnotherRoom() {
        GiftMessage.Item gift = new GiftMessage.Item();
        // Room 9999 differs from room 8101 entered in the test, so this is another room's gift.
        gift.setRoomid("9999");
        gift.setGiftid(10);
        gift.setUname("Gifting Gus");
        gift.setGiftname("Rocket");
        GiftMessage message = new GiftMessage();
        message.setBody(gift);
        message.setRoomId("9999");
        EventManager.ins().sendEvent(393313, 0, 0, message);
    }

    @Test
    public void roomsGiftMarqueeRunsInTheOrientationTheRoomIsShownIn() throws Exception {
        LiveListActivity list = openCategory();
        tap(((RecyclerView) list.findViewById(R.id.rv_live)).getChildAt(0));
        LiveActivity room = enter(shadowOf(list).getNextStartedActivity());
        LiveVideoView player = room.findViewById(R.id.video_view);

        // Enters full screen before the configuration turns to landscape.
        tap(player.findViewById(R.id.fullscreen));
        RuntimeEnvironment.setQualifiers("+land");
        // The new configuration is handed to the room directly, so the room handles the turn
        // without being recreated.
        room.onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        run();
        // Full screen creates a separate player window, and the marquee must show there.
        LiveVideoView full = (LiveVideoView) player.getFullWindowPlayer();
        assertNotNull(full);
        giftInAnotherRoom();
        assertEquals(View.VISIBLE, full.getGiftMarqueeView().getVisibility());

        // Back in portrait, the marquee must show in the room's own layout instead.
        RuntimeEnvironment.setQualifiers("+port");
        room.onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        run();
        giftInAnotherRoom();
        assertEquals(View.VISIBLE, room.findViewById(R.id.marquee_view).getVisibility());
    }

    @Test
    public void beautyCategoryListsRoomsAndEntersTheSdksRoom() throws Exception {
        // The program's start and sign-in hand the SDK its user (SplashActivity, ChatService).
        NsLive.initSdk(application);
        NsLive.onLoginSuccess("90001", "nine-token");
        // The SDK sets its current user asynchronously, so the test polls for it.
        TestBackend.await(() -> NineShowApplication.currentUser != null);

        BeautyLiveCategoryActivity beauty = open(BeautyLiveCategoryActivity.class, new Intent(application, BeautyLiveCategoryActivity.class));
        RecyclerView rooms = beauty.findViewById(R.id.rv_live);
        // Each row adds the anchor's name and then a number.
        assertEquals("[Anchor Lin, 35, Anchor Mei, 12]", rows(rooms).toString());

        tap(rooms.getChildAt(1));
        Intent room = shadowOf(beauty).getNextStartedActivity();
        assertEquals(MBLiveRoomActivity.class.getName(), room.getComponent().getClassName());
        // The SDK room reads its anchor from the "mb_anchor" entry of the "bundle" extra.
        AnchorInfo anchor = (AnchorInfo) room.getBundleExtra("bundle").getSerializable("mb_anchor");
        assertEquals("52002", anchor.getRid());
    }

    @Test
    public void rankPageListsTheRankedUsers() throws Exception {
        // The whole window is collected, so both lists' titles and the ranked names must appear
        // somewhere.
        LiveRankActivity ranks = open(LiveRankActivity.class, new Intent(application, LiveRankActivity.class));
        List<String> texts = new ArrayList<>();
        collect(ranks.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.containsAll(List.of("Test stars", "Test patrons", "Ranked Ann", "Ranked Ben", "Ranked Cid")));
    }

    @Test
    public void liveHallGivesItsVideoA16To9Frame() throws Exception {
        LiveHallActivity hall = open(LiveHallActivity.class, new Intent(application, LiveHallActivity.class)
                .putExtra("title", "Hall").putExtra("image", "").putExtra("live_url", ""));
        // Integer arithmetic: a screen width of 320 gives 320 * 9 / 16 = 180.
        assertEquals(GamefyApp.getScreenWidth() * 9 / 16, hall.findViewById(R.id.fl_video).getHeight());
    }

    @Test
    public void roomsPlayerShowsItsRoomNumberOnlineCountAndDanmakuTypeApart() throws Exception {
        LiveListActivity list = openCategory();
        tap(((RecyclerView) list.findViewById(R.id.rv_live)).getChildAt(0));
        LiveActivity room = enter(shadowOf(list).getNextStartedActivity());
        // Checks these player views with VideoDetailScreensTest.apart.
        VideoDetailScreensTest.apart(room.findViewById(R.id.video_view), R.id.back, R.id.tv_room, R.id.tv_online, R.id.tv_danmu_type_land);
    }

    @Test
    public void matchLiveRoomsPlayerShowsItsDanmakuTypeApartFromBack() throws Exception {
        // MatchNormalFragment: a match on air
        Live live = new Live();
        live.setRoomid("8101");
        live.setResultid(8101);
        // A plain activity serves as caller, so the Intent that LiveActivity.start sends can be
        // read from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LiveActivity.start(caller, live, true, true, "3", "21", "22", "5", "Test Tigers");
        LiveActivity room = enter(shadowOf(caller).getNextStartedActivity());
        VideoDetailScreensTest.apart(room.findViewById(R.id.video_view), R.id.back, R.id.tv_danmu_type_land);
    }

    @Test
    public void matchReplayTurnedToLiveByAPushShowsTheLivePlayer() throws Exception {
        Live live = new Live();
        live.setRoomid("8101");
        live.setResultid(8101);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The same match started with false in place of true opens the room as a replay.
        LiveActivity.start(caller, live, true, false, "3", "21", "22", "5", "Test Tigers");
        LiveActivity room = enter(shadowOf(caller).getNextStartedActivity());
        // MainActivity's push of a match on air reaches the room on top through onNewIntent.
        Thread.sleep(600);
        LiveActivity.start(caller, live, true, true, "3", true);
        // newIntent delivers the second Intent to the room already open, so the same room instance
        // is checked below.
        entered.newIntent(shadowOf(caller).getNextStartedActivity());
        run();
        // The live player now shows, while the match player and the comment input do not.
        assertTrue(room.findViewById(R.id.video_view).isShown());
        assertFalse(room.findViewById(R.id.video_match_view).isShown());
        assertFalse(room.findViewById(R.id.input_view_comment).isShown());
    }
}
