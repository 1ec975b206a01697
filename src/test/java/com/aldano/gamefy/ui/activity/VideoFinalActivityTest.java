package com.aldano.gamefy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The video screen as a list opens it (an intent with "vid"): its comments page by page, and its
 * buttons before the video's detail has come.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFinalActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VideoDetailActivityTest.PLAY_URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoDetailActivityTest.connect(ConnectivityManager.TYPE_WIFI);
    }

    @Test
    public void scrollingToTheEndOfAFullPageOfCommentsShowsTheNextPage() throws Exception {
        // backend/video/comment_list/vid=8.json holds a full page of 30 comments, vid=8/start=30.json the next two.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoFinalActivity.class).putExtra("vid", 8);
        VideoFinalActivity activity = Robolectric.buildActivity(VideoFinalActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_comment);
        TestBackend.await(() -> list.getAdapter().getItemCount() > 30);
        // The user scrolls down through the comments to the end of the list.
        TestBackend.await(() -> {
            list.scrollBy(0, list.getHeight());
            return VideoTabTest.textView(list, "Comment 32") != null;
        });
        assertNotNull("the next page follows the first", VideoTabTest.textView(list, "Comment 32"));
    }

    @Test
    public void tapsOnTheFollowButtonAndTheAvatarBeforeTheVideosDetailHasComeDoNothing() throws Exception {
        UserManager.ins().loginUser.setUid("9001");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoFinalActivity.class).putExtra("vid", 7);
            // The screen is built and the detail asked for; the user taps before its answer is handled.
            VideoFinalActivity activity = Robolectric.buildActivity(VideoFinalActivity.class, intent).create().get();
            activity.findViewById(R.id.textView22).performClick();
            activity.findViewById(R.id.roundedImageView).performClick();

            TextView name = activity.findViewById(R.id.textView20);
            TestBackend.await(() -> "Clip maker".equals(name.getText().toString()));
            assertEquals("the detail still comes and the screen stays", "Clip maker", name.getText().toString());
            assertFalse(activity.isFinishing());
        } finally {
            UserManager.ins().loginUser.setUid(null);
        }
    }
}
