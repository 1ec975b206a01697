package com.aldano.gamefy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.Category;
import com.aldano.gamefy.ui.widget.video.LiveVideoView;
import com.aldano.gamefy.ui.widget.video.VideoDetailVideoView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Video controls a user taps, each reached as the program reaches it: the comment bar of a video's
 * detail, the full-screen danmaku input, a match replay's play control and the live player's mute.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoControlsOnScreenTest {
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private MainActivity main;

    @Before
    public void startMain() throws Exception {
        TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        for (String url : new String[]{VideoDetailActivityTest.PLAY_URL, "http://127.0.0.1/replay-one.mp4"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        VideoDetailActivityTest.connect(ConnectivityManager.TYPE_WIFI);
        UserManager.ins().loginUser.setUid("9001");
        // As SplashActivity hands on to the main screen.
        main = open(MainActivity.class, new Intent(application, MainActivity.class).addFlags(4325376));
    }

    @After
    public void closeScreens() {
        UserManager.ins().loginUser.setUid(null);
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The view is shown, has a size, and lies whole inside its window. */
    private static void assertOnScreen(View view) {
        Rect seen = new Rect();
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(seen));
        assertEquals(view.getWidth(), seen.width());
        assertEquals(view.getHeight(), seen.height());
    }

    /**
     * A tap on a control the user sees, after ClickUtil's 500 ms debounce of the previous one; it
     * lands on the nearest view that takes clicks.
     */
    private static void tap(View view) throws Exception {
        assertOnScreen(view);
        Thread.sleep(600);
        VideoTabTest.tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The video tab's row by "Tester" opens the video's detail, which plays. */
    private VideoFinalActivity openVideoDetail() throws Exception {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        TestBackend.await(() -> VideoTabTest.textView(main.getWindow().getDecorView(), "Tester") != null);
        VideoTabTest.tap(VideoTabTest.textView(main.getWindow().getDecorView(), "Tester"));
        VideoFinalActivity detail = open(VideoFinalActivity.class, shadowOf(main).getNextStartedActivity());
        VideoDetailVideoView player = detail.findViewById(R.id.playerView);
        TestBackend.await(() -> player.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING);
        return detail;
    }

    @Test
    public void aCommentTypedInTheCommentBarIsSentByTheSendWordBesideIt() throws Exception {
        VideoFinalActivity detail = openVideoDetail();
        tap(VideoTabTest.textView(detail.getWindow().getDecorView(), "写评论"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestBackend.await(() -> popup.getContentView().getHeight() > 0);
        EditText field = popup.getContentView().findViewById(R.id.edt_video_detail_send_content);
        TextView send = popup.getContentView().findViewById(R.id.tv_video_detail_send);
        assertOnScreen(field);
        assertEquals("发送", send.getText().toString());
        // Field and 发送 share the bar's one row; the keyboard's action sends too.
        assertTrue(send.getTop() < field.getBottom() && field.getRight() <= send.getLeft());
        assertEquals(EditorInfo.IME_ACTION_SEND, field.getImeOptions() & EditorInfo.IME_MASK_ACTION);

        field.setText("Nice one");
        tap(send);
        TestBackend.await(() -> TestBackend.get().getRequests().stream().anyMatch(r -> r.getPath().startsWith("/video/add_barrage")));
        assertTrue(TestBackend.get().getRequests().stream().anyMatch(r -> r.getPath().startsWith("/video/add_barrage")
                && r.getBody().clone().readUtf8().contains("content=Nice+one")));
    }

    @Test
    public void theFullScreenDanmakuFieldTakesTextWithRoomBesideItsSendButton() throws Exception {
        VideoDetailVideoView player = openVideoDetail().findViewById(R.id.playerView);
        tap(player.findViewById(R.id.fullscreen));
        VideoDetailVideoView full = (VideoDetailVideoView) player.getFullWindowPlayer();
        TestBackend.await(() -> full.getHeight() > 0);
        tap(full.findViewById(R.id.iv_video_comment));
        EditText field = full.findViewById(R.id.et_danmaku);
        TestBackend.await(() -> field.isShown() && field.getWidth() > 0);
        field.setText("Go go go");
        shadowOf(Looper.getMainLooper()).idle();
        assertOnScreen(field);
        assertOnScreen(full.findViewById(R.id.btn_danmaku_send));
        assertEquals("Go go go", field.getText().toString());
        // The field takes the row's room that its send button leaves.
        assertTrue(field.getWidth() > full.getWidth() / 2);
        assertTrue(field.getLayout().getLineWidth(0) <= field.getWidth() - field.getTotalPaddingLeft() - field.getTotalPaddingRight());
    }

    /** The page of the pager that it selected. */
    private static View selectedPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** The first shown TextView with the text under the view. */
    private static TextView word(View view, String text) {
        return VideoTabTest.textView(view, text);
    }

    @Test
    public void aReplaysGameShowsItsReplayWordWhichPlaysTheGame() throws Exception {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        View root = main.getWindow().getDecorView();
        TestBackend.await(() -> word(root, "Test game") != null);
        tap(word(root, "Test game"));
        // Robolectric draws no frames, so the pager's slide stops at its start: the page it selected
        // is the one that slides in, holding the game's schedule entry.
        ViewPager pager = root.findViewById(R.id.tabs_viewpager);
        TestBackend.await(() -> selectedPage(pager) != null && selectedPage(pager).findViewById(R.id.match_schedu) != null);
        View schedu = selectedPage(pager).findViewById(R.id.match_schedu);
        assertTrue(schedu.isShown() && schedu.getWidth() > 0 && schedu.getHeight() > 0);
        Thread.sleep(600);
        schedu.performClick();
        MatchNormalActivity schedule = open(MatchNormalActivity.class, shadowOf(main).getNextStartedActivity());
        TestBackend.await(() -> word(schedule.getWindow().getDecorView(), "Test Tigers") != null);
        // The first row is the final, Test Tigers against Test Wolves, played: its replay opens.
        View row = word(schedule.getWindow().getDecorView(), "Test Tigers");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        TestBackend.await(() -> shadowOf(schedule).peekNextStartedActivity() != null);
        LiveActivity live = open(LiveActivity.class, shadowOf(schedule).getNextStartedActivity());
        View screen = live.getWindow().getDecorView();

        VideoTabTest.tap(word(screen, "精彩"));
        TestBackend.await(() -> word(screen, " 第1局") != null);
        Thread.sleep(600);
        VideoTabTest.tap(word(screen, " 第1局"));
        shadowOf(Looper.getMainLooper()).idle();
        TextView look = live.findViewById(R.id.detail_look);
        assertEquals("回放", look.getText().toString());
        tap(look);
        assertEquals(View.GONE, live.findViewById(R.id.detail_all).getVisibility());
        GSYVideoView player = live.findViewById(R.id.video_match_view);
        TestBackend.await(() -> player.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING);
        assertEquals("http://127.0.0.1/replay-one.mp4", player.getUrl());
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
    }

    @Test
    public void theLiveRoomPlayersMuteImageTogglesTheSound() throws Exception {
        // As LiveCardView opens a live category, whose first room is entered.
        Category category = new Category();
        category.setGid(7);
        category.setName("Test games");
        LiveListActivity list = open(LiveListActivity.class, new Intent(main, LiveListActivity.class).putExtra("category_object", category));
        RecyclerView rooms = list.findViewById(R.id.rv_live);
        TestBackend.await(() -> rooms.getChildCount() > 0);
        tap(rooms.getChildAt(0));
        LiveActivity room = open(LiveActivity.class, shadowOf(list).getNextStartedActivity());
        LiveVideoView player = room.findViewById(R.id.video_view);
        ImageButton mute = player.findViewById(R.id.ib_mute);
        shadowOf(Looper.getMainLooper()).idle();

        int[] at = new int[2];
        int[] frame = new int[2];
        mute.getLocationInWindow(at);
        player.getLocationInWindow(frame);
        assertTrue(at[1] + mute.getHeight() <= frame[1] + player.getHeight());
        assertEquals(player.findViewById(R.id.ib_refresh).getHeight(), mute.getHeight());
        assertEquals(R.drawable.img_voice_dakai, shadowOf(mute.getDrawable()).getCreatedFromResId());
        tap(mute);
        assertEquals(R.drawable.img_voice_guanbi, shadowOf(mute.getDrawable()).getCreatedFromResId());
        assertTrue(GSYVideoManager.instance().isNeedMute());
        tap(mute);
        assertEquals(R.drawable.img_voice_dakai, shadowOf(mute.getDrawable()).getCreatedFromResId());
        assertFalse(GSYVideoManager.instance().isNeedMute());
    }
}
