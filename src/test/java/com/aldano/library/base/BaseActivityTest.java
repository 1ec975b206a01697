/*
 * Starts UserMyFollowActivity under Robolectric and checks the chain the base screen class runs:
 * the title set on the inflated layout, the request the screen sends, and the first two rows
 * filled from the answer. The backend is fetched once for the whole class and kept in a static
 * field. Its recorded requests can therefore include requests from other work, which is why the
 * check only asks whether any recorded path starts with /MS/findAttentionMe.
 */
package com.aldano.library.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
 * A screen of the program started through BaseActivity: its layout is inflated, its hooks run, and
 * its list is filled from the answer of the one request it sends.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Shared by every test in the class; set once before any of them runs.
     */
    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestBackend.get();
    }

    @Test
    public void fansScreenShowsTheListItRequests() throws Exception {
        final UserMyFollowActivity activity = Robolectric.buildActivity(UserMyFollowActivity.class).setup().get();
        // initView ran on the inflated layout
        assertEquals("粉丝", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_community);
        // initData sent the request, the callback filled the adapter
        TestBackend.await(() -> list.getLayoutManager().findViewByPosition(1) != null);
        boolean requested = false;
        for (RecordedRequest request : backend.getRequests()) {
            // Any matching request sets the flag; the path is matched by prefix, so a query string
            // after it does not matter.
            requested |= request.getPath().startsWith("/MS/findAttentionMe");
        }
        assertTrue(requested);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertNotNull(first);
        assertEquals("Fan One", ((TextView) first.findViewById(R.id.follow_name)).getText().toString());
        assertEquals("likes racing", ((TextView) first.findViewById(R.id.follow_dec)).getText().toString());
        // The first and second rows expect different text in follow_guanzhu, so that text comes
        // from each entry and not from the layout.
        assertEquals("已关注", ((TextView) first.findViewById(R.id.follow_guanzhu)).getText().toString());
        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Fan Two", ((TextView) second.findViewById(R.id.follow_name)).getText().toString());
        assertEquals("关注", ((TextView) second.findViewById(R.id.follow_guanzhu)).getText().toString());
    }
}
