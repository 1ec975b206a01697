/*
 * Robolectric tests that start each video detail screen through its static start method, the way a
 * list or adapter would, on a plain caller activity. The helper open then builds the screen from
 * the intent the caller recorded and checks that its player is playing the expected URL. setUp
 * mirrors VideoDetailActivityTest's: backend, permissions, three playable 60 s URLs, Wi-Fi, and a
 * fresh caller. logOut resets the uid after each test, because several tests log in as 9001. tap
 * clicks a visible control after the click debounce and idles the main looper, and apart checks
 * that given views are whole and do not overlap. Rotation is simulated with the land qualifier
 * plus onConfigurationChanged, and one test reads EventManager's listener map through reflection.
 */
package com.aldano.gamefy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.Programme;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.ui.adapter.InfoVideoAdapter;
import com.aldano.gamefy.ui.widget.video.ItemGSYVideoPlayer;
import com.aldano.gamefy.ui.widget.video.ItemGSYVideoPlayer2;
import com.aldano.gamefy.ui.widget.video.ItemRecordVideoPlayer;
import com.aldano.gamefy.ui.widget.video.VideoDetailVideoView;
import com.aldano.game.future.video.view.VideoFinalHeadView;
import com.aldano.library.runtime.event.EventManager;
import com.google.gson.Gson;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The other video detail screens, each started as its caller in the program starts it, against
 * backend/video/video_record.json, backend/tv/video_info.json and backend/video/video_detail.json:
 * each shows the served video and hands its URL to the player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailScreensTest {
    /**
     * Each screen's start method is called on this activity, and its shadow records the intent
     * that open and several tests read back.
     */
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Registers the three play URLs the served videos use, each as a 60000 ms clip that
        // prepares at once.
        for (String url : new String[]{VideoDetailActivityTest.PLAY_URL, "http://127.0.0.1/videos/9.mp4", "http://127.0.0.1/videos/10.mp4"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        // Wi-Fi, so no mobile-data dialog holds playback back.
        VideoDetailActivityTest.connect(ConnectivityManager.TYPE_WIFI);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void logOut() {
        // Runs after every test, including those that never logged in.
        UserManager.ins().loginUser.setUid(null);
    }

    /** Opens the screen the caller started and waits until its player plays the given URL. */
    private Activity open(String title, String url) throws Exception {
        // getNextStartedActivity consumes the recorded intent, so open must be called once for
        // each start.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // The activity class comes from the intent's component name, so one helper serves every
        // screen type.
        final Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // The player is looked up again on each poll, because it may not exist until the detail
        // has loaded.
        TestBackend.await(() -> {
            StandardGSYVideoPlayer player = VideoDetailActivityTest.find(screen.getWindow().getDecorView(), StandardGSYVideoPlayer.class);
            return player != null && player.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING;
        });
        StandardGSYVideoPlayer player = VideoDetailActivityTest.find(screen.getWindow().getDecorView(), StandardGSYVideoPlayer.class);
        assertEquals(url, player.getUrl());
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        // The title only has to appear somewhere in the window, as a text view found by
        // VideoTabTest.textView.
        assertNotNull(VideoTabTest.textView(screen.getWindow().getDecorView(), title));
        return screen;
    }

    @Test
    public void liveRecordFromTheAnchorsList() throws Exception {
        // LiveVideoListAdapter
        VideoFinal2Activity.start(caller, 9, 3);
        // open returns only after playback of 9.mp4 has begun.
        open("Recorded live show", "http://127.0.0.1/videos/9.mp4");
    }

    @Test
    public void tvReplayFromTheTvList() throws Exception {
        // VideoListAdapter
        VideoFinal3Activity.start(caller, 10, 4);
        open("TV replay", "http://127.0.0.1/videos/10.mp4");
    }

    @Test
    public void pastVideoOfALiveRoom() throws Exception {
        // PastVideoView
        RecordVideoDetailActivity.start(caller, 9);
        open("Recorded live show", "http://127.0.0.1/videos/9.mp4");
    }

    @Test
    public void pastVideoComesBackFromItsSavedState() throws Exception {
        // Records the intent, which is read once here and then used for both the first and the
        // restored activity.
        RecordVideoDetailActivity.start(caller, 9);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Bundle state = new Bundle();
        // The first instance goes through pause, saveInstanceState and stop, so state holds what
        // the screen saves when it goes to the background.
        Robolectric.buildActivity(RecordVideoDetailActivity.class, intent).setup().pause().saveInstanceState(state).stop();
        // The state goes through a parcel, as when the system keeps it while the process is gone.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinds the parcel to 0, so the bundle is read from its start rather than from the end
        // of what was written.
        parcel.setDataPosition(0);
        Activity screen = Robolectric.buildActivity(RecordVideoDetailActivity.class, intent).setup(Bundle.CREATOR.createFromParcel(parcel)).get();
        // Dragging the related list down from its top turns the restored screen back to the video.
        ViewPager pages = screen.findViewById(R.id.viewpager);
        // Moves to the related page without smooth scrolling, so no animation is pending.
        pages.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View list = screen.findViewById(R.id.list_item_recycler);
        // A drag of 11 events spaced 20 ms apart: DOWN at y 20, MOVE up to y 290, and UP at y 320.
        // That is 300 px downward over 200 ms at a fixed x of 100.
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action, 100, 20 + i * 30, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The drag from the list's top must have brought the pager back to page 0.
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    public void infoVideoDetail() throws Exception {
        InfoVideoDetailActivity.start(caller, 7, true);
        // Same video 7 and play URL as VideoDetailActivity.
        open("Round one highlights", VideoDetailActivityTest.PLAY_URL);
    }

    @Test
    public void fullScreenPlayerShowsTheDanmakuInput() throws Exception {
        // The danmaku input needs a logged-in user.
        UserManager.ins().loginUser.setUid("9001");
        // VideoHomeAdapter
        VideoFinalActivity.start(caller, 7, 1);
        Activity screen = open("Round one highlights", VideoDetailActivityTest.PLAY_URL);
        VideoDetailVideoView player = screen.findViewById(R.id.playerView);
        // Turns to full screen, and the rotation below completes the switch.
        player.findViewById(R.id.fullscreen).performClick();
        // The screen turns to landscape, which hands the full-screen player the screen's listener.
        RuntimeEnvironment.setQualifiers("+land");
        screen.onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        // The full-screen player is a separate instance, obtained from the embedded one.
        VideoDetailVideoView full = (VideoDetailVideoView) player.getFullWindowPlayer();
        // Taps below need the full-screen player laid out.
        TestBackend.await(() -> full.getHeight() > 0);

        tap(full.findViewById(R.id.iv_video_comment));
        TestBackend.await(() -> full.findViewById(R.id.et_danmaku).isShown());
        assertTrue(full.findViewById(R.id.et_danmaku).isShown());
        assertTrue(full.findViewById(R.id.btn_danmaku_send).isShown());
        // The field takes the row's room that its send button leaves.
        assertTrue(full.findViewById(R.id.et_danmaku).getWidth() > full.getWidth() / 2);
        // The row stands in the seek row's place in the bottom bar, so a tap on it keeps it open.
        assertSame(full.getBottomContainer(), full.findViewById(R.id.ll_danmaku_input).getParent());
        // The seek bar hides while the input row occupies the bottom bar.
        assertFalse(full.findViewById(R.id.progress).isShown());
        // The keyboard's send posts the danmaku.
        EditText field = full.findViewById(R.id.et_danmaku);
        // Masks with IME_MASK_ACTION so only the action bits are compared, whatever other IME
        // flags are set.
        assertEquals(EditorInfo.IME_ACTION_SEND, field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        field.setText("Nice one");
        // Calls the editor action directly, as the keyboard's send key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TextView count = screen.findViewById(R.id.tv_pinglun);
        // The count in the screen updates asynchronously, so the test polls on its text.
        TestBackend.await(() -> "3".equals(count.getText().toString()));
        assertEquals("3", count.getText().toString());
    }

    @Test
    public void reviewListsFullScreenPlayerSendsTheTypedDanmaku() throws Exception {
        UserManager.ins().loginUser.setUid("9001");
        // Only the id is set; the review list screen asks the backend for programme 5.
        Programme programme = new Programme();
        programme.setId(5);
        // TVChildView1
        ReviewCategoryListActivity.start(caller, programme);
        // The review list is built from the intent its start method recorded.
        Activity screen = Robolectric.buildActivity(ReviewCategoryListActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        TestBackend.await(() -> VideoTabTest.textView(screen.getWindow().getDecorView(), "Review clip one") != null);
        // The row is taken as the third ancestor of its title text, which matches this item
        // layout's nesting.
        View row = (View) VideoTabTest.textView(screen.getWindow().getDecorView(), "Review clip one").getParent().getParent().getParent();
        tap(row.findViewById(R.id.iv_video_start));
        // The row's player is only added after the start icon is tapped.
        TestBackend.await(() -> VideoDetailActivityTest.find(row, ItemGSYVideoPlayer.class) != null);
        tap(VideoDetailActivityTest.find(row, ItemGSYVideoPlayer.class).findViewById(R.id.fullscreen));
        // getFullWindowPlayer returns the full-screen copy created by the fullscreen tap.
        ItemGSYVideoPlayer full = (ItemGSYVideoPlayer) VideoDetailActivityTest.find(row, ItemGSYVideoPlayer.class).getFullWindowPlayer();
        TestBackend.await(() -> full.getHeight() > 0);

        tap(full.findViewById(R.id.ib_video_comment));
        // The input row takes the seek row's place in the bottom bar.
        assertSame(full.getBottomContainer(), full.findViewById(R.id.ll_danmaku_input).getParent());
        assertTrue(full.findViewById(R.id.et_danmaku).isShown());
        assertFalse(full.findViewById(R.id.progress).isShown());
        // The keyboard's send posts the danmaku.
        EditText field = full.findViewById(R.id.et_danmaku);
        assertEquals(EditorInfo.IME_ACTION_SEND, field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        field.setText("Good review");
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Polls for a barrage request whose form-encoded body holds the text; encoding turns the
        // space into '+'. Bodies are cloned so later reads still see them.
        TestBackend.await(() -> TestBackend.get().getRequests().stream().anyMatch(r -> r.getPath().startsWith("/video/add_barrage")
                && r.getBody().clone().readUtf8().contains("content=Good+review")));
        assertTrue(TestBackend.get().getRequests().stream().anyMatch(r -> r.getPath().startsWith("/video/add_barrage")
                && r.getBody().clone().readUtf8().contains("content=Good+review")));
    }

    @Test
    public void aCommentAfterCollectingTheVideoRunsAsDanmaku() throws Exception {
        UserManager.ins().loginUser.setUid("9001");
        // VideoHomeAdapter
        VideoFinalActivity.start(caller, 7, 1);
        Activity screen = open("Round one highlights", VideoDetailActivityTest.PLAY_URL);
        VideoDetailVideoView player = screen.findViewById(R.id.playerView);
        // The danmaku view must be prepared before a comment can join it.
        TestBackend.await(() -> player.getDanmakuView().isPrepared());

        screen.findViewById(R.id.iv_shoucang_bottom).performClick();
        // Waits until the collect tap has been applied to the video and the danmaku view is still
        // prepared after it.
        TestBackend.await(() -> player.getVideo().getCollectS() == 1 && player.getDanmakuView().isPrepared());
        screen.findViewById(R.id.rl_input_touch).performClick();
        // The comment bar is a popup window, so it is found through the application's latest popup
        // rather than in the activity's views.
        View comment = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TestBackend.await(() -> comment.getHeight() > 0);
        EditText field = comment.findViewById(R.id.edt_video_detail_send_content);
        View send = comment.findViewById(R.id.tv_video_detail_send);
        // Field and 发送 share the bar's one row; the keyboard's action sends too.
        assertTrue(field.getHeight() > 0 && send.getTop() < field.getBottom() && field.getRight() <= send.getLeft());
        // The keyboard offers send as its action, though this test sends with the button.
        assertEquals(EditorInfo.IME_ACTION_SEND, field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        field.setText("Nice one");
        tap(send);
        // The count rises once the comment has joined the player's danmaku.
        TextView count = screen.findViewById(R.id.tv_pinglun);
        TestBackend.await(() -> "3".equals(count.getText().toString()));
        assertEquals("3", count.getText().toString());
    }

    @Test
    public void videoDetailsHeaderShowsItsDanmakuShareAndCollectEntries() throws Exception {
        // VideoHomeAdapter
        VideoFinalActivity.start(caller, 7, 1);
        Activity screen = open("Round one highlights", VideoDetailActivityTest.PLAY_URL);
        // The danmaku, share and collect entries must each be whole on screen and must not overlap
        // one another.
        apart(screen.getWindow().getDecorView(), R.id.rl_danmu, R.id.rl_share, R.id.rl_shoucang);
        assertNotNull(VideoTabTest.textView(screen.findViewById(R.id.rl_danmu), "2条弹幕"));
        assertNotNull(VideoTabTest.textView(screen.findViewById(R.id.rl_share), "分享"));
    }

    @Test
    public void switchDetailWhoseDetailFailedIgnoresTapsOnFollowLikeAvatarShareAndComment() throws Exception {
        UserManager.ins().loginUser.setUid("9001");
        // VideoFinalHeadView, for a video the server no longer has
        Activity screen = Robolectric.buildActivity(com.aldano.game.future.video.activity.SwitchDetailActivity.class,
                new Intent().putExtra("", "404")).setup().get();
        // Waits until the detail request has been made; the idle after it lets the failed response
        // reach the screen.
        TestBackend.await(() -> TestBackend.get().getRequests().stream().anyMatch(r -> r.getPath().startsWith("/video/video_detail")));
        shadowOf(Looper.getMainLooper()).idle();
        // Taps follow, like, avatar, share and comment. None of these may throw or finish the
        // screen while there is no detail.
        for (int id : new int[]{R.id.guanzhu, R.id.img_zan, R.id.icon, R.id.img_share, R.id.rl_input_touch}) {
            screen.findViewById(id).performClick();
        }
        assertFalse(screen.isFinishing());
    }

    @Test
    public void switchDetailsReloadedRelatedListLeavesNoListenerOfItsDiscardedRows() throws Exception {
        // A screen tall enough to show the comment list, whose header holds the rows.
        RuntimeEnvironment.setQualifiers("+h1200dp");
        Activity screen = Robolectric.buildActivity(com.aldano.game.future.video.activity.SwitchDetailActivity.class,
                new Intent().putExtra("", "404")).setup().get();
        TestBackend.await(() -> VideoTabTest.textView(screen.getWindow().getDecorView(), "Related clip") != null);
        View row = VideoTabTest.textView(screen.getWindow().getDecorView(), "Related clip");
        // Reads EventManager's private listeners map through reflection, to count registrations
        // per event key.
        java.lang.reflect.Field field = EventManager.class.getDeclaredField("listeners");
        field.setAccessible(true);
        java.util.Map<Integer, List<?>> listeners = (java.util.Map<Integer, List<?>>) field.get(EventManager.ins());
        // The number of listeners under this key before the reload; it must be the same after it.
        int before = listeners.get(20483).size();
        // Reloads the same detail, which replaces the related rows.
        VideoDetailActivityTest.find(screen.getWindow().getDecorView(), VideoFinalHeadView.class).setNewDetail(404);
        // Waits until the old row has left the window and a new "Related clip" row has appeared.
        TestBackend.await(() -> !row.isAttachedToWindow() && VideoTabTest.textView(screen.getWindow().getDecorView(), "Related clip") != null);
        // An equal count means the discarded rows unregistered as many listeners as the new rows
        // registered.
        assertEquals(before, listeners.get(20483).size());
    }

    @Test
    public void switchDetailOpenedForItsCommentsScrollsPastTheHeader() throws Exception {
        // A screen tall enough to show the comment list.
        RuntimeEnvironment.setQualifiers("+h1200dp");
        // The true flag asks the screen to open at its comments.
        com.aldano.game.future.video.activity.SwitchDetailActivity.startTActivity(caller, "404", true);
        Activity screen = Robolectric.buildActivity(com.aldano.game.future.video.activity.SwitchDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler);
        // The header reports its height 50 ms after its rows come, and the list scrolls 50 ms later.
        TestBackend.await(() -> {
            // Each poll advances the main looper's clock by 100 ms, so the header's 50 ms report
            // and the list's later scroll can both run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return list.computeVerticalScrollOffset() > 0;
        });
        // A scroll offset above zero means the list has moved past the header.
        assertTrue(list.computeVerticalScrollOffset() > 0);
    }

    @Test
    public void switchDetailsRelatedRowOpensThatVideo() throws Exception {
        RuntimeEnvironment.setQualifiers("+h1200dp");
        Activity screen = Robolectric.buildActivity(com.aldano.game.future.video.activity.SwitchDetailActivity.class,
                new Intent().putExtra("", "404")).setup().get();
        TestBackend.await(() -> VideoTabTest.textView(screen.getWindow().getDecorView(), "Related clip") != null);
        View row = VideoTabTest.textView(screen.getWindow().getDecorView(), "Related clip");
        // Climbs from the title text to the enclosing VideoFinalOtherView, the view that takes the
        // click.
        while (!(row instanceof com.aldano.game.future.video.view.VideoFinalOtherView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // news/index/related/news_id=404.json: the related clip is video 8.
        assertEquals("8", shadowOf(screen).getNextStartedActivity().getStringExtra(""));
    }

    /** A tap on a control the user sees, after ClickUtil's 500 ms debounce of the previous one. */
    private static void tap(View view) throws Exception {
        // Fails on a hidden or unmeasured control instead of clicking something the user could not
        // reach.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        // 600 ms exceeds the 500 ms debounce, so this tap is never taken for a repeat of the
        // previous one.
        Thread.sleep(600);
        view.performClick();
        // Runs whatever the click posted, so the caller sees its result at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void infoVideoListRowPlaysItsVideoInItsOwnPlayer() throws Exception {
        InfoVideoDetailActivity.start(caller, 7, true);
        Activity screen = open("Round one highlights", VideoDetailActivityTest.PLAY_URL);
        // A row's video built from JSON with vid 10, its title and its own play URL.
        Video video = new Gson().fromJson("{\"vid\":10,\"title\":\"TV replay\",\"playUrl\":\"http://127.0.0.1/videos/10.mp4\"}", Video.class);
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(new InfoVideoAdapter(screen, new ArrayList<>(Collections.singletonList(video))));
        // The list is laid over the screen's content, so InfoVideoAdapter binds inside a real
        // activity.
        screen.addContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Idling lays out the RecyclerView, so position 0 has a view.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("TV replay", ((TextView) row.findViewById(R.id.tv_video_detail_list_item_title)).getText().toString());
        // The row's own ItemGSYVideoPlayer2 holds the row's URL, not the screen's.
        assertEquals("http://127.0.0.1/videos/10.mp4", VideoDetailActivityTest.find(row, ItemGSYVideoPlayer2.class).getUrl());
    }

    @Test
    public void infoVideoDetailSwitchesDanmakuAndPagesToTheRelatedVideosAndBack() throws Exception {
        InfoVideoDetailActivity.start(caller, 7, true);
        Activity screen = open("Round one highlights", VideoDetailActivityTest.PLAY_URL);
        VideoDetailVideoView player = VideoDetailActivityTest.find(screen.getWindow().getDecorView(), VideoDetailVideoView.class);
        // Tapping the danmaku toggle must hide the player's danmaku view.
        tap(screen.findViewById(R.id.iv_danmu));
        assertFalse(((View) player.getDanmakuView()).isShown());

        ViewPager pages = screen.findViewById(R.id.viewpager);
        // The next-scroll control turns the pager to the related videos on page 1.
        tap(screen.findViewById(R.id.ll_next_scroll));
        assertEquals(1, pages.getCurrentItem());
        // The pull-up control turns it back to page 0.
        tap(screen.findViewById(R.id.ll_shangla));
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    public void pastVideosDanmakuColourIsPickedFromItsPopup() throws Exception {
        RecordVideoDetailActivity.start(caller, 9);
        Activity screen = open("Recorded live show", "http://127.0.0.1/videos/9.mp4");
        ItemRecordVideoPlayer player = VideoDetailActivityTest.find(screen.getWindow().getDecorView(), ItemRecordVideoPlayer.class);
        ImageButton colour = player.findViewById(R.id.ib_land_danmu);
        // The colour button opens a popup of colours.
        tap(colour);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Picking blue closes the popup.
        tap(popup.getContentView().findViewById(R.id.ib_danmu_blue));
        assertFalse(popup.isShowing());
        // The button's drawable must now come from ic_danmu_blue, as recorded by the shadow
        // drawable.
        assertEquals(R.drawable.ic_danmu_blue, shadowOf(colour.getDrawable()).getCreatedFromResId());
    }

    /** Each view shows whole within the window, and none lies over another. */
    public static void apart(View player, int... ids) {
        // The rects of the views already checked, in the order the ids were given.
        List<Rect> seen = new ArrayList<>();
        for (int id : ids) {
            View view = player.findViewById(id);
            Rect rect = new Rect();
            // The resource entry name labels each failure.
            String name = view.getResources().getResourceEntryName(id);
            // A visible rect the same size as the view means it is neither clipped nor partly off
            // screen.
            assertTrue(name, view.isShown() && view.getGlobalVisibleRect(rect) && rect.width() == view.getWidth() && rect.height() == view.getHeight());
            for (Rect other : seen) {
                // Rect.intersects ignores shared edges, so rects spanning 0–100 and 100–200 side
                // by side still count as apart.
                assertFalse(name + " " + rect + " lies over " + other, Rect.intersects(rect, other));
            }
            seen.add(rect);
        }
    }

    @Test
    public void pastVideosPlayerShowsItsDanmakuTypeApartFromBackAndTitleAlsoInFullScreen() throws Exception {
        RecordVideoDetailActivity.start(caller, 9);
        Activity screen = open("Recorded live show", "http://127.0.0.1/videos/9.mp4");
        ItemRecordVideoPlayer player = VideoDetailActivityTest.find(screen.getWindow().getDecorView(), ItemRecordVideoPlayer.class);
        // In portrait, the back button, title and danmaku type label must not overlap.
        apart(player, R.id.back, R.id.title, R.id.tv_danmu_type_land);
        tap(player.findViewById(R.id.fullscreen));
        RuntimeEnvironment.setQualifiers("+land");
        screen.onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        // The same check is repeated on the full-screen copy after the rotation.
        ItemRecordVideoPlayer full = (ItemRecordVideoPlayer) player.getFullWindowPlayer();
        TestBackend.await(() -> full.getHeight() > 0);
        // Idles once more so the full-screen layout settles before the rects are measured.
        shadowOf(Looper.getMainLooper()).idle();
        apart(full, R.id.back, R.id.title, R.id.tv_danmu_type_land);
    }
}
