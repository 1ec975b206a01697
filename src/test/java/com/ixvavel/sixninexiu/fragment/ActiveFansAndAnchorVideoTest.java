/*
 * Tests two screens for a user signed in before each test and signed out after it. The first test
 * mounts ActiveFansFragment for room 52099 in a plain FragmentActivity, waits for the backend
 * reply to fill the title, and checks the anchor panel and its empty-state view. The second test
 * opens AnchorVideoInfoActivity from an intent that names its fragment and carries the video. It
 * then sends the player's first-frame event and the back key, and lets the queued message run.
 */
package com.ixvavel.sixninexiu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.aldano.backend.TestBackend;
import com.google.gson.Gson;
import com.ixvavel.sdk.RoomScreensTest;
import com.ixvavel.sixninexiu.activity.AnchorVideoInfoActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorVideo;
import com.nineshow.nineshowsdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Anchor-side screens of the SDK for the user signed in as in AdapterScreensTest: the true-love
 * panel and the video page.
 */
@RunWith(RobolectricTestRunner.class)
public class ActiveFansAndAnchorVideoTest {
    /**
     * The application is kept from setup so the second test can build its intent.
     */
    private Application application;

    @Before
    public void signIn() throws Exception {
        RoomScreensTest.signInTester();
        application = RuntimeEnvironment.getApplication();
    }

    @After
    public void signOut() {
        // The signed-in user is global application state, so clearing it keeps later tests
        // independent.
        NineShowApplication.setUser(null);
    }

    @Test
    public void loveFansReplyWithoutUserAndAnchorShowsTheAnchorPanel() throws Exception {
        // backend/v2/room_live/getLoveFans/rid=52099.json: code 200, an empty love_rank, no user, no anchor
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActiveFansFragment fans = new ActiveFansFragment();
        fans.setRoomId("52099");
        // commitNow attaches the fragment at once, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fans).commitNow();
        View root = fans.getView();
        TextView title = root.findViewById(R.id.tv_title_nickname);
        // The love-fans reply arrives asynchronously, so the test waits until the title has text.
        TestBackend.await(() -> title.length() > 0);
        assertEquals("当前主播", title.getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_no_one_love_you).getVisibility());
    }

    @Test
    public void closingTheVideoPageWhilePlaybackStartIsQueuedEndsQuietly() throws Exception {
        // The video carries only an id and a title.
        AnchorVideo video = new Gson().fromJson("{\"id\":7301,\"video_title\":\"clip\"}", AnchorVideo.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoInfo", video);
        // The fragment class goes under "CLASSFRAMENT" and the video in a Bundle under "bundle".
        // The next lines find that fragment in R.id.container.
        Intent intent = new Intent(application, AnchorVideoInfoActivity.class)
                .putExtra("CLASSFRAMENT", AnchorVideoInfoFragment.class).putExtra("bundle", bundle);
        FragmentActivity page = Robolectric.buildActivity(AnchorVideoInfoActivity.class, intent).setup().get();
        AnchorVideoInfoFragment info = (AnchorVideoInfoFragment) page.getSupportFragmentManager().findFragmentById(R.id.container);
        // the player reports its first frame, which queues the play-start message; back comes before it runs
        info.onInfo(null, IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        info.onBackKey(KeyEvent.KEYCODE_BACK, null);
        // Two seconds let the queued play-start message run after back has been handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(page.isFinishing());
    }
}
