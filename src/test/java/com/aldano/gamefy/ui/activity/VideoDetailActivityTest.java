/*
 * Robolectric tests open the video detail screens against the local TestBackend and a shadowed
 * media player, then check what the screens show and what they send. setUp prepares every test the
 * same way: it starts the backend, grants every permission the app requests, and registers
 * PLAY_URL as a playable 60 s clip. Each test picks a network with connect, builds the activity
 * from an intent carrying vid 7, and polls with TestBackend.await, because the detail and the
 * player start asynchronously. Only then does it assert on views found by id or by find. sentGift
 * reads back the gift request the backend recorded, and find, connect and PLAY_URL are shared with
 * VideoDetailScreensTest.
 */
package com.aldano.gamefy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.GiftManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.ui.fragment.GiftVideoLandFragment;
import com.aldano.gamefy.ui.view.VideoDetailHeadView;
import com.aldano.library.dialog.NormalDialog;
import com.aldano.gamefy.ui.widget.video.SuperVideoView;
import com.aldano.gamefy.ui.widget.video.VideoDetailVideoView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The video detail screen as a list opens it (VideoDetailActivity.start(context, vid)): the detail
 * comes from the backend and its play URL goes to the GSY player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {
    /** The play URL in backend/video/video_detail.json; the platform player is a shadow, nothing is fetched. */
    static final String PLAY_URL = "http://127.0.0.1/videos/7.mp4";

    @Before
    public void setUp() throws Exception {
        // The backend is obtained before any screen is built, so the detail requests made during
        // setup() have something to answer them.
        TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        // Grants every permission listed in the app's manifest, so no screen stops at a permission
        // check.
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Without this entry ShadowMediaPlayer has no media info for the URL; with it the clip
        // lasts 60000 ms and prepares with no delay, so playback can reach the playing state.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PLAY_URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Replaces the shadow ConnectivityManager's active network with a connected one of the given
     * type (subtype 0, available). The screens read this network to decide between playing at once
     * and asking first.
     */
    static void connect(int networkType) {
        // Always the application's service, so any activity built afterwards sees the same
        // network.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                networkType, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void playsTheVideoTheBackendNames() throws Exception {
        // On Wi-Fi the program plays at once.
        connect(ConnectivityManager.TYPE_WIFI);
        // setup() below drives the activity through create, start, resume and visible, so its
        // layout exists before the test looks for views.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("vid", 7);
        final VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        final SuperVideoView player = activity.findViewById(R.id.video_view);

        // Waits for the detail to load and the player to start. The assertion after it gives a
        // plain failure message if the wait ends without the player playing.
        TestBackend.await(() -> player.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING);
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        // The player view's state and the shared GSYVideoManager must agree that playback is
        // running.
        assertTrue(GSYVideoManager.instance().isPlaying());
        // The placeholder cover gives way to the player, and the head shows the video's title.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_cover).getVisibility());
        // The head's title is only filled once the detail has arrived, which the playing wait
        // above already guarantees.
        VideoDetailHeadView head = find(activity.getWindow().getDecorView(), VideoDetailHeadView.class);
        assertEquals("Round one highlights", ((TextView) head.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void theHeadShowsTheVideosAuthorAndPlayCount() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("vid", 7);
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        VideoDetailHeadView head = find(activity.getWindow().getDecorView(), VideoDetailHeadView.class);
        TextView author = head.findViewById(R.id.tv_author);
        // The author text fills asynchronously after the detail request, so the test waits on the
        // text itself rather than on playback.
        TestBackend.await(() -> "Clip maker".equals(author.getText().toString()));
        assertEquals("Clip maker", author.getText().toString());
        // The expected text is built from the same string resource with play count "3", so
        // changing the resource's wording does not break the test.
        assertEquals(activity.getString(R.string.video_play_count, "3"), ((TextView) head.findViewById(R.id.tv_play_count)).getText().toString());
    }

    /** The first view of the given type in the tree (the comment list's head is no child with a fixed id). */
    static <T extends View> T find(View view, Class<T> type) {
        // Checks the view itself first, which makes the search depth-first and pre-order; a
        // matching root is returned as it is.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // Children are searched in index order, so the first match in layout order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when nothing in the subtree has the type; callers either assert on the result or
        // poll until it is non-null.
        return null;
    }

    @Test
    public void onMobileDataThePlayerWaitsUntilTheUserAgrees() throws Exception {
        // On mobile data the screen must ask before it plays.
        connect(ConnectivityManager.TYPE_MOBILE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("vid", 7);
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        final SuperVideoView player = activity.findViewById(R.id.video_view);

        // The dialog appears only after the detail has loaded, so the test polls for it.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof NormalDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the program asks before using mobile data", dialog instanceof NormalDialog && dialog.isShowing());
        assertEquals(activity.getString(R.string.video_mobile_dialog_text),
                ((TextView) dialog.findViewById(R.id.tv_dialog_des)).getText().toString());
        // Still CURRENT_STATE_NORMAL: nothing has been played before the user answers.
        assertEquals(GSYVideoView.CURRENT_STATE_NORMAL, player.getCurrentState());

        // btn_dialog_1 is the dialog's agreeing button; after the click, playback must start and
        // the dialog must close.
        dialog.findViewById(R.id.btn_dialog_1).performClick();
        TestBackend.await(() -> player.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING);
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theInfoRowOpensTheVideosDetailPanelAndItsArrowClosesIt() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("vid", 7);
        final VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        final VideoDetailHeadView head = find(activity.getWindow().getDecorView(), VideoDetailHeadView.class);
        TestBackend.await(() -> "Round one highlights".equals(((TextView) head.findViewById(R.id.tv_title)).getText().toString()));
        // ClickUtil lets one tap through per 500 ms.
        Thread.sleep(600);
        // Opens the info panel. Idling the main looper runs the work the click posted before the
        // panel is inspected.
        head.findViewById(R.id.rl_info_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View panel = activity.findViewById(R.id.fl_content);
        View title = panel.findViewById(R.id.rl_title);
        View arrow = panel.findViewById(R.id.ib_arrow);
        assertEquals("Round one highlights", ((TextView) title.findViewById(R.id.tv_title)).getText().toString());
        // A height and width above zero prove the panel is actually laid out, not just marked
        // visible.
        assertTrue(title.isShown() && title.getHeight() > 0 && arrow.isShown() && arrow.getWidth() > 0);
        // While the panel is open, the comment input row is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_temp_input).getVisibility());

        // A second sleep, so the arrow's tap is not swallowed by the debounce that followed the
        // info row's tap.
        Thread.sleep(600);
        arrow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The panel slides down and the comment input comes back.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_temp_input).getVisibility());
    }

    @Test
    public void theFullscreenButtonInThePictureTurnsThePlayerToLandscapeWithItsTopBar() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("vid", 7);
        final VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        final SuperVideoView player = activity.findViewById(R.id.video_view);
        TestBackend.await(() -> player.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING);
        View fullscreen = player.getFullscreenButton();
        // The controls may have auto-hidden while the test waited for playback.
        if (!fullscreen.isShown()) {
            // A tap on the picture brings the controls back.
            player.findViewById(R.id.surface_container).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        int[] at = new int[2];
        int[] frame = new int[2];
        fullscreen.getLocationInWindow(at);
        player.getLocationInWindow(frame);
        // The button's bottom edge must lie inside the player's frame. For example, a player at y
        // 0 with height 200 and a 30-high button at y 170 give 200 <= 200, which passes.
        assertTrue(fullscreen.isShown() && at[1] + fullscreen.getHeight() <= frame[1] + player.getHeight());

        Thread.sleep(600);
        fullscreen.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Going full screen asks the activity for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The top bar with the back button comes in.
        View back = player.getBackButton();
        assertTrue(back.isShown() && back.getWidth() > 0);
    }

    @Test
    public void inTheDetailsFullScreenTheGiftButtonShowsThePanelInThePlayerAndSendsThePickedGift() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI);
        // Logs in as uid 9001 so the gift request can carry it; finally resets the uid so later
        // tests run logged out.
        UserManager.ins().loginUser.setUid("9001");
        try {
            // The gift list loads as the main screen starts (backend/live/gift_list.json's reward).
            GiftManager.ins();
            // The gift list must be loaded before the panel can show "Tin kite".
            TestBackend.await(() -> UserManager.ins().getGiftData().size() > 0);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoFinalActivity.class).putExtra("vid", 7);
            VideoFinalActivity detail = Robolectric.buildActivity(VideoFinalActivity.class, intent).setup().get();
            VideoDetailVideoView player = detail.findViewById(R.id.playerView);
            TestBackend.await(() -> player.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING);
            // In portrait the bottom bar's gift image opens the panel on its own background, each name whole under its picture.
            detail.findViewById(R.id.iv_dashang).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            TextView named = VideoTabTest.textView(detail.findViewById(R.id.vp_gift), "Tin kite");
            Rect whole = new Rect();
            // A visible rect as tall as the view means the gift name is not clipped. The panel's
            // container must also draw its own background.
            assertTrue(named.getGlobalVisibleRect(whole) && whole.height() == named.getHeight() && named.getHeight() > 0
                    && ((View) detail.findViewById(R.id.vp_gift).getParent()).getBackground() != null);
            // A second tap on the gift image comes before the full-screen switch.
            detail.findViewById(R.id.iv_dashang).performClick();
            player.getFullscreenButton().performClick();
            // Robolectric does not rotate by itself: the land qualifier plus a direct
            // onConfigurationChanged call stand for the device turning.
            RuntimeEnvironment.setQualifiers("+land");
            detail.onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
            // After the turn, getCurPlay returns the player now on screen, the full-screen one.
            VideoDetailVideoView full = detail.getCurPlay();
            // Waits until the full-screen player is laid out, since taps need measured views.
            TestBackend.await(() -> full.getHeight() > 0);
            Thread.sleep(600);
            full.findViewById(R.id.ib_land_gift).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The panel lies inside the full-screen player: a gift, then 赠送.
            Rect shown = new Rect();
            // Picks the gift first and then presses send. Each label must be visible inside the
            // full-screen player before it is tapped, and each tap waits out the debounce.
            for (String word : new String[] {"Tin kite", "赠送"}) {
                TextView view = VideoTabTest.textView(full.getLandGiftLayout(), word);
                assertTrue(word, view.getGlobalVisibleRect(shown) && shown.height() > 0);
                Thread.sleep(600);
                VideoTabTest.tap(view);
            }
            TestBackend.await(() -> sentGift() != null);
            // The body is passed as the message, so a failure prints what was actually sent.
            assertTrue(sentGift(), sentGift().contains("uid=9001") && sentGift().contains("vid=7") && sentGift().contains("counts=10"));
            // Sending a gift must not interrupt playback.
            assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, full.getCurrentState());
        } finally {
            UserManager.ins().loginUser.setUid(null);
        }
    }

    @Test
    public void theLandGiftPanelSendsThePickedGiftTimesThePickedCount() throws Exception {
        GiftManager.ins();
        TestBackend.await(() -> UserManager.ins().getGiftData().size() > 0);
        // A bare host activity, so the panel is tested apart from any video screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GiftVideoLandFragment panel = GiftVideoLandFragment.newInstance();
        // commitNow attaches the fragment synchronously, so panel.getView() is ready before the
        // idle.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // A one-slot array lets the lambda write the result while the variable stays effectively
        // final.
        int[] sent = {0};
        panel.setOnGiftSendListener(coins -> sent[0] = coins);
        VideoTabTest.tap(VideoTabTest.textView(panel.getView(), "Tin kite"));
        // the number popup reports the picked count
        panel.onNumberSelected("3");
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        panel.getView().findViewById(R.id.tv_give2).performClick();
        // Tin kite's 10 coins times the picked count 3 gives 30.
        assertEquals(30, sent[0]);
    }

    /** The body of the gift request sent to the backend, or null. */
    static String sentGift() throws Exception {
        // Scans every request the backend has recorded and returns the first one whose path starts
        // with the gift endpoint.
        for (RecordedRequest request : TestBackend.get().getRequests()) {
            if (request.getPath().startsWith("/video/send_charge_coins_gift")) {
                // The body Buffer is cloned so reading it does not drain it; sentGift is called
                // several times on the same request.
                return request.getBody().clone().readUtf8();
            }
        }
        // null until the gift request has arrived, which is what the await in the full-screen gift
        // test polls on.
        return null;
    }
}
