/*
 * Exercises the main screen's video tab: setup grants every requested permission, gives both play
 * urls 60 s of media, reports a Wi-Fi connection, builds MainActivity, switches to tab 1 and waits
 * for the list's "Other tester" row. Tests then find views by their text with textView, tap them
 * through the nearest clickable ancestor, build each activity from the intent the previous screen
 * recorded, and poll with TestBackend.await until the backend's answers show. Timing between taps
 * matters: several tests sleep on the real clock so that a debounced tap is let through. The
 * static helpers are package-visible, and VideoFinalActivityTest uses textView.
 */
package com.aldano.gamefy.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.ui.widget.video.ItemGSYVideoPlayer2;
import com.aldano.gamefy.ui.widget.video.VideoDetailVideoView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The video tab of the main screen (backend/home/navi_video.json): a row's title plays that row
 * in the list; the row, a search result or a history entry opens the video detail
 * (backend/video/video_detail.json, comment_list.json); the search screen's history opens in full.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {
    /**
     * Registered with ShadowMediaPlayer in setup, and must equal the url the second row's player
     * ends up with.
     */
    static final String SECOND_URL = "http://127.0.0.1/videos/8.mp4";

    /**
     * Built again before every test, so no test sees another's main screen.
     */
    private MainActivity main;

    @Before
    public void openVideoTab() throws Exception {
        TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VideoDetailActivityTest.PLAY_URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Each play url gets 60000 ms of media and a preparation delay of 0, so a player that
        // opens it can prepare and play at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SECOND_URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoDetailActivityTest.connect(ConnectivityManager.TYPE_WIFI);
        // As SplashActivity hands on to the main screen; then the video tab.
        Intent intent = new Intent(application, MainActivity.class).addFlags(4325376);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        TestBackend.await(() -> textView(main.getWindow().getDecorView(), "Other tester") != null);
    }

    /** The shown TextView with this text, or null. */
    static TextView textView(View view, String text) {
        // A view that is not VISIBLE ends the search for its whole subtree, so text under a GONE
        // or INVISIBLE parent is never found; views that are VISIBLE but scrolled off or
        // zero-sized still match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match exactly, with no trimming or case folding.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // Searches depth-first in child order and returns the first hit, so with duplicate
            // texts the earliest in layout order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text as a user does: the tap lands on the nearest view that takes clicks. */
    static void tap(View view) {
        // Climbs parents until one has a click listener, as a touch on a plain label would reach
        // its clickable container; it relies on some ancestor taking clicks.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void aTapOnARowsTitlePlaysThatRowInTheList() throws Exception {
        // The title's parent is the row's picture area, where the player is expected to appear
        // once tapped.
        View picture = (View) textView(main.getWindow().getDecorView(), "Second test video").getParent();
        tap(picture);
        // The player is looked up again on each poll because it only turns up in the row after the
        // tap.
        TestBackend.await(() -> VideoDetailActivityTest.find(picture, ItemGSYVideoPlayer2.class) != null
                && VideoDetailActivityTest.find(picture, ItemGSYVideoPlayer2.class).getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING);
        ItemGSYVideoPlayer2 player = VideoDetailActivityTest.find(picture, ItemGSYVideoPlayer2.class);
        assertNotNull("the player sits in the tapped row", player);
        assertEquals(SECOND_URL, player.getUrl());
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        // Scrolled up into view, its seek bar and full-screen button lie over the video, inside the row.
        VideoDetailActivityTest.find(main.getWindow().getDecorView(), RecyclerView.class).scrollBy(0, player.getHeight());
        // Runs the layout that the scroll posts, so the rectangles below are measured after it.
        shadowOf(getMainLooper()).idle();
        Rect row = new Rect(), control = new Rect();
        player.getGlobalVisibleRect(row);
        for (int id : new int[] {R.id.progress, R.id.fullscreen}) {
            View view = player.findViewById(id);
            // row.contains(control) fails for a control drawn partly or wholly outside the
            // player's visible area.
            assertTrue(view.isShown() && view.getGlobalVisibleRect(control) && control.height() == view.getHeight() && row.contains(control));
        }
        tap(player.findViewById(R.id.fullscreen));
        assertTrue(player.getFullWindowPlayer().isIfCurrentIsFullscreen() && player.getFullWindowPlayer().isShown());
    }

    @Test
    public void aTapOnARowsAuthorOpensTheDetailWithItsVideoCommentsAndDanmaku() throws Exception {
        tap(textView(main.getWindow().getDecorView(), "Tester"));
        Intent next = shadowOf(main).getNextStartedActivity();
        // Only the recorded intent is checked here; the detail screen is built from it on the next
        // line.
        assertEquals(VideoFinalActivity.class.getName(), next.getComponent().getClassName());

        final VideoFinalActivity detail = Robolectric.buildActivity(VideoFinalActivity.class, next).setup().get();
        final VideoDetailVideoView player = detail.findViewById(R.id.playerView);
        final RecyclerView comments = detail.findViewById(R.id.rv_comment);
        // Waits for both the detail video to be playing and the comment list to hold more than one
        // item.
        TestBackend.await(() -> player.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING
                && comments.getAdapter().getItemCount() > 1);
        assertEquals(VideoDetailActivityTest.PLAY_URL, player.getUrl());
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertNotNull(textView(detail.getWindow().getDecorView(), "Round one highlights"));
        // The comment button scrolls the list past the video's head to the comments.
        detail.findViewById(R.id.ll_pinglun).performClick();
        TestBackend.await(() -> textView(detail.getWindow().getDecorView(), "A made-up comment") != null);
        assertNotNull(textView(detail.getWindow().getDecorView(), "A made-up comment"));
        // The danmaku of the detail run over the picture.
        View danmakuView = (View) player.getDanmakuView();
        // The danmaku view must be shown with a real height and prepared before its parsed items
        // are read.
        assertTrue(danmakuView.isShown() && danmakuView.getHeight() > 0 && player.getDanmakuView().isPrepared());
        StringBuilder danmaku = new StringBuilder();
        // The parser's snapshot keeps its order, and each text is followed by ';', so two items
        // give "First danmaku;Second danmaku;".
        for (BaseDanmaku item : player.getDanmakuManager().getParser().getDanmakus().snapshot()) {
            danmaku.append(item.text).append(';');
        }
        assertEquals("First danmaku;Second danmaku;", danmaku.toString());
    }

    @Test
    public void aSearchResultOpensTheDetail() throws Exception {
        main.findViewById(R.id.img_search).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        final SearchVideoActivity search = Robolectric.buildActivity(SearchVideoActivity.class, next).setup().get();
        EditText input = search.findViewById(R.id.et_search);
        input.setText("clip");
        pressEnter(input);
        TestBackend.await(() -> textView(search.getWindow().getDecorView(), "Found clip two") != null);
        // The search rows and the tab strip leave most of the window to the result pages.
        assertTrue(search.findViewById(R.id.tabs_viewpager).getHeight() > search.getWindow().getDecorView().getHeight() / 2);
        tap(textView(search.getWindow().getDecorView(), "Found clip two"));
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoFinalActivity.class.getName(), detail.getComponent().getClassName());
        // The search row carries the video id in the "vid" extra, the same extra
        // VideoFinalActivityTest opens the screen with.
        assertEquals(8, detail.getIntExtra("vid", 0));
    }

    @Test
    public void theAllPageScrollsToItsNewsGameAndUserSectionsWithNoReload() throws Exception {
        main.findViewById(R.id.img_search).performClick();
        final SearchVideoActivity search = Robolectric.buildActivity(SearchVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText input = search.findViewById(R.id.et_search);
        input.setText("clip");
        pressEnter(input);
        TestBackend.await(() -> textView(search.getWindow().getDecorView(), "Found user") != null);
        Rect shown = new Rect();
        // 资讯, 游戏 and 用户 follow the videos: each title, count and row is scrolled into the window.
        for (int id : new int[] {R.id.txt_title_2, R.id.txt_total_num_2, R.id.recycle_part_2, R.id.txt_title_3, R.id.txt_total_num_3,
                R.id.recycle_part_3, R.id.txt_title_4, R.id.txt_total_num_4, R.id.recycle_part_4}) {
            View view = search.findViewById(id);
            // Asks the parents to scroll, immediately, until the whole view is shown; the
            // rectangle is given in the view's own coordinates.
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            // Runs the scroll and the layout it posts before the view's visibility is checked.
            shadowOf(getMainLooper()).idle();
            assertTrue(view.isShown() && view.getGlobalVisibleRect(shown) && shown.height() > 0);
        }
        // 重新加载 belongs to the failed-search view, which the results keep hidden.
        assertFalse(search.findViewById(R.id.loadAgain).isShown());
    }

    /** The keyboard's enter key: the field's action (a multi-line field asks for none: the key types a new line). */
    static void pressEnter(EditText input) {
        EditorInfo info = new EditorInfo();
        // onCreateInputConnection fills info with the field's options; a multi-line field sets
        // IME_FLAG_NO_ENTER_ACTION and fails the assertion.
        InputConnection keyboard = input.onCreateInputConnection(info);
        assertEquals("the key runs an action", 0, info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        // Masking keeps only the action id, for example IME_ACTION_SEARCH, which is 3, and the
        // connection hands it to the field's editor action handling as a real keyboard would.
        keyboard.performEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
    }

    /** Whether the backend was asked to search for the keyword. */
    static boolean searched(String keyword) throws Exception {
        for (RecordedRequest request : TestBackend.get().getRequests()) {
            if (request.getPath().startsWith("/search/search_sum")
                    && request.getBody().clone().readUtf8().contains("keyword=" + keyword)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aSecondKeywordIsSearchedWhileTheFirstResultsShow() throws Exception {
        main.findViewById(R.id.img_search).performClick();
        final SearchVideoActivity search = Robolectric.buildActivity(SearchVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText input = search.findViewById(R.id.et_search);
        input.setText("clip");
        pressEnter(input);
        TestBackend.await(() -> textView(search.getWindow().getDecorView(), "Found clip two") != null);
        input.setText("final");
        pressEnter(input);
        // Waits on the recorded requests, not on the screen, since the test is about the second
        // search being sent while the first results are still showing.
        TestBackend.await(() -> searched("final"));
        assertTrue(searched("final"));
    }

    @Test
    public void openingTheSearchHistoryShowsEveryEntry() throws Exception {
        List<String> history = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            history.add("keyword " + i);
        }
        // Ten entries are saved before the search screen opens, two more than it shows at first.
        UserManager.ins().saveSearchHistory(history);
        SearchVideoActivity.start(main, 0);
        Activity search = Robolectric.buildActivity(SearchVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = search.findViewById(R.id.rv_history);
        TestBackend.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // Eight entries show at first.
        assertEquals(8, list.getAdapter().getItemCount());

        View open = search.findViewById(R.id.ib_open);
        assertTrue(open.isShown() && open.getWidth() > 0 && open.getHeight() > 0);
        // Taps are debounced for 500 ms.
        Thread.sleep(600);
        // After the sleep the tap is let through, and idling the main looper runs what it posts
        // before the list is polled for all ten entries.
        open.performClick();
        shadowOf(getMainLooper()).idle();
        TestBackend.await(() -> list.getAdapter().getItemCount() == 10 && TestBackend.find(list, "keyword 10") != null);
        assertEquals(10, list.getAdapter().getItemCount());
        assertNotNull(TestBackend.find(list, "keyword 10"));
    }

    @Test
    public void historyShowsWhenAVideoWasWatchedAndOpensIt() throws Exception {
        // A user who is not signed in watches the second video; the history keeps it.
        tap(textView(main.getWindow().getDecorView(), "Other tester"));
        // Takes and drops the detail intent, so the history screen's own later start is not mixed
        // up with it; the detail screen is never built, yet the test expects the history entry to
        // exist.
        shadowOf(main).getNextStartedActivity();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, new Intent(main, HistoryActivity.class)).setup().get();
        View row = (View) textView(history.getWindow().getDecorView(), "Second test video").getParent();
        // Watched a moment ago (the time is kept in seconds; read as milliseconds it was 1970).
        assertEquals("刚刚", ((TextView) row.findViewById(R.id.adapter_his_time)).getText().toString());
        // The row's tap is expected to open the same detail screen, with the second video's id 8.
        tap(row);
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(VideoFinalActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(8, detail.getIntExtra("vid", 0));
    }

    @Test
    public void aRowsFullScreenPlayerShowsItsPlayCountAndTitleApartFromBack() throws Exception {
        ItemGSYVideoPlayer2 player = playSecondVideoInFullScreen();
        View full = player.getFullWindowPlayer();
        shadowOf(getMainLooper()).idle();
        // Checked while the full-screen controls are still showing, before they fade.
        VideoDetailScreensTest.apart(full, R.id.back, R.id.title, R.id.tv_video_detail_play_title, R.id.tv_video_detail_play_num, R.id.tv_danmu_type_land);
        // When the controls fade, the title and count fade with them.
        TestBackend.await(() -> !full.findViewById(R.id.layout_bottom).isShown());
        assertFalse(full.findViewById(R.id.tv_video_detail_play_title).isShown() || full.findViewById(R.id.tv_video_detail_play_num).isShown());
    }

    @Test
    public void aTouchInFullScreenReachesTheCommentImageAndLeavesTheVideoWhereItIs() throws Exception {
        // A signed-in uid is set for this test and cleared in the finally block, so a failed
        // assertion still leaves no user for the next test.
        UserManager.ins().loginUser.setUid("9001");
        try {
            ItemGSYVideoPlayer2 player = playSecondVideoInFullScreen();
            // The screen turns to landscape.
            RuntimeEnvironment.setQualifiers("+land");
            // Robolectric applies the landscape qualifier to the resources, but the activity only
            // hears of it through this direct call.
            main.onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
            VideoDetailVideoView full = (VideoDetailVideoView) player.getFullWindowPlayer();
            TestBackend.await(() -> full.getHeight() > 0);
            // 33000 ms is the 0:33 point the video must still be at or past after the touch.
            full.seekTo(33000);
            shadowOf(getMainLooper()).idle();
            Rect at = new Rect();
            full.findViewById(R.id.iv_video_comment).getGlobalVisibleRect(at);
            // Lets the tap debounce pass on the real clock before the touch is sent.
            Thread.sleep(500);
            // A finger down and up on the comment image opens the danmaku row; the video goes on from 0:33.
            long now = SystemClock.uptimeMillis();
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // Down and up share one time and the centre of the comment image, and go through
                // the decor view, so whichever view lies on top at that point gets them, as with a
                // real finger.
                main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.centerX(), at.centerY(), 0));
            }
            shadowOf(getMainLooper()).idle();
            assertTrue(full.findViewById(R.id.et_danmaku).isShown());
            // A position of at least 33000 shows the touch neither restarted nor rewound the
            // video.
            assertTrue(full.getCurrentPositionWhenPlaying() >= 33000);
            // The gift button opens the gift panel and leaves the video playing.
            Thread.sleep(500);
            full.findViewById(R.id.ib_land_gift).performClick();
            shadowOf(getMainLooper()).idle();
            assertTrue(full.getLandGiftLayout().isShown() && full.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING);
            // Each gift's name reads under its picture, inside its cell (backend/live/gift_list.json's reward).
            TextView name = textView(full.getLandGiftLayout(), "Tin kite");
            View cell = name;
            while (!(cell.getParent() instanceof RecyclerView)) {
                // Climbs from the gift's name to the list's direct child, which is the gift's
                // whole cell.
                cell = (View) cell.getParent();
            }
            Rect named = new Rect(), within = new Rect();
            // The name's visible rectangle must be full height, non-empty and wholly inside its
            // cell's.
            assertTrue(name.getGlobalVisibleRect(named) && named.height() == name.getHeight() && name.getHeight() > 0
                    && cell.getGlobalVisibleRect(within) && within.contains(named));
            // So does the page's second row, on the panel's own background.
            TextView below = textView(full.getLandGiftLayout(), "Glass bell");
            // The background is read from the parent of the gift pager, which stands behind the
            // page's rows.
            assertTrue(below.getGlobalVisibleRect(named) && named.height() == below.getHeight()
                    && ((View) full.getLandGiftLayout().findViewById(R.id.vp_gift).getParent()).getBackground() != null);
        } finally {
            UserManager.ins().loginUser.setUid(null);
        }
    }

    /** Plays the second row's video and puts it in full screen; returns the row's player. */
    private ItemGSYVideoPlayer2 playSecondVideoInFullScreen() throws Exception {
        View picture = (View) textView(main.getWindow().getDecorView(), "Second test video").getParent();
        tap(picture);
        // As in the first test, the row's player is found only once the tap has put it there and
        // it plays.
        TestBackend.await(() -> VideoDetailActivityTest.find(picture, ItemGSYVideoPlayer2.class) != null
                && VideoDetailActivityTest.find(picture, ItemGSYVideoPlayer2.class).getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING);
        ItemGSYVideoPlayer2 player = VideoDetailActivityTest.find(picture, ItemGSYVideoPlayer2.class);
        // Returns the row's player; the full-screen player it opens is reached through
        // getFullWindowPlayer.
        tap(player.findViewById(R.id.fullscreen));
        return player;
    }
}
