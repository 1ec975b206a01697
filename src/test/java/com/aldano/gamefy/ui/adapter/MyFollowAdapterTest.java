/*
 * Opens UserMyFollowActivity against the shared test backend and taps the first row's follow
 * button twice. The button text must flip on each tap before any reply arrives. The request counts
 * to /MS/deleAttUser and /MS/attUser, read before the taps, must then grow.
 */
package com.aldano.gamefy.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldano.backend.BackendStub;
import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.activity.UserMyFollowActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The fans list's rows: the follow button of a row flips at once and sends the matching request.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFollowAdapterTest {
    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestBackend.get();
    }

    /**
     * Counts every recorded request whose path begins with the prefix, across all tests so far.
     * /MS/attUser is not a prefix of /MS/deleAttUser, so the two counts stay separate.
     */
    private static int requestsTo(String path) {
        int count = 0;
        for (RecordedRequest request : backend.getRequests()) {
            if (request.getPath().startsWith(path)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void followButtonTogglesAndTellsTheServer() throws Exception {
        UserMyFollowActivity activity = Robolectric.buildActivity(UserMyFollowActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_community);
        TestBackend.await(() -> list.getLayoutManager().findViewByPosition(0) != null);
        final TextView button = (TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.follow_guanzhu);
        assertEquals("已关注", button.getText().toString());
        // Baselines are needed because the shared backend keeps the requests of earlier tests.
        final int cancels = requestsTo("/MS/deleAttUser");
        final int follows = requestsTo("/MS/attUser");

        button.performClick();
        // Checked right after the click, so the text must change before the request is answered.
        assertEquals("关注", button.getText().toString());
        TestBackend.await(() -> requestsTo("/MS/deleAttUser") > cancels);
        // Exactly one cancel request is expected for the tap.
        assertEquals(cancels + 1, requestsTo("/MS/deleAttUser"));

        button.performClick();
        assertEquals("已关注", button.getText().toString());
        TestBackend.await(() -> requestsTo("/MS/attUser") > follows);
        assertTrue(requestsTo("/MS/attUser") > follows);
        // the replies change nothing on the row
        TestBackend.await(() -> false);
        assertEquals("已关注", button.getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}
