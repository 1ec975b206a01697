/*
 * Drives ChannelParListActivity under Robolectric against the shared test backend. Each test
 * starts the screen for channel 7 and waits for the header and first page to show. It then checks
 * the rendered texts, the recorded requests, a tap into an article with its comment count coming
 * back, and paging, refreshing and retrying a failed page. backend and controller are static;
 * start sets controller and the @After hook destroys that screen.
 */
package com.aldano.game.future.match.activity;

import static com.aldano.backend.TestBackend.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.backend.BackendStub;
import com.aldano.backend.TestBackend;
import com.aldano.gamefy.ui.activity.GameInformationDetailActivity;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ChannelParListActivityTest {
    private static BackendStub backend;
    /**
     * Set by start. destroyScreen assumes the test called start, which every test here does.
     */
    private static ActivityController<ChannelParListActivity> controller;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestBackend.get();
    }

    /** Each test's screen goes away, so its listeners don't hear the next test's events. */
    @After
    public void destroyScreen() {
        controller.pause().stop().destroy();
    }

    /**
     * Collects the texts of visible TextViews depth-first and skips empty ones. A hidden parent
     * keeps all of its descendants out of the list, so assertions only see what is on screen.
     */
    static List<String> texts(View view, List<String> texts) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
        return texts;
    }

    /** Starts the screen as ChannelParListActivity.startActivity does and waits for the channel's first page. */
    static ChannelParListActivity start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelParListActivity.class);
        // The channel id goes in as a string extra; the list request is then expected to carry
        // channel_id=7.
        intent.putExtra("channelid", "7");
        controller = Robolectric.buildActivity(ChannelParListActivity.class, intent).setup();
        ChannelParListActivity activity = controller.get();
        final View root = activity.getWindow().getDecorView();
        // Waits until both a video title and the channel text have rendered. await gives up after
        // five seconds without failing, so a text that never appears shows up later as a failed
        // assertion.
        TestBackend.await(() -> texts(root, new ArrayList<String>()).contains("Channel clip one")
                && texts(root, new ArrayList<String>()).contains("Tiny channel for tests"));
        return activity;
    }

    @Test
    public void showsTheChannelHeaderAndItsVideos() throws Exception {
        final ChannelParListActivity activity = start();
        final View root = activity.getWindow().getDecorView();
        List<String> shown = texts(root, new ArrayList<String>());
        assertTrue(shown.toString(), shown.contains("Test Channel"));
        assertTrue(shown.toString(), shown.contains("Tiny channel for tests"));
        assertTrue(shown.toString(), shown.contains("Channel clip one"));
        boolean asked = false;
        // Any single list request carrying channel_id=7 is enough. clone reads the body without
        // using up the recorded buffer, so later reads still see it.
        for (RecordedRequest request : backend.getRequests()) {
            if (request.getPath().startsWith("/match/windtv/videolist")) {
                asked |= request.getBody().clone().readUtf8().contains("channel_id=7");
            }
        }
        assertTrue(asked);
    }

    @Test
    public void tappedVideoOpensItsArticleAndGetsTheCommentCountBack() throws Exception {
        ChannelParListActivity activity = start();
        final View root = activity.getWindow().getDecorView();
        // The title's parent is taken as the clickable row.
        View row = (View) find(root, "Channel clip two").getParent();
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameInformationDetailActivity.class.getName(), next.getComponent().getClassName());
        // 102 is the id that the backend's data gives "Channel clip two".
        assertEquals(102, next.getIntExtra("iid", 0));
        // The article screen reports its comment count back with event 12337: it lands on the tapped row.
        EventManager.ins().sendEvent(12337, 0, 0, 9);
        // The count 9 from the event should appear as text. The next lines check that it lands on
        // the tapped row and that the other row keeps its count of 3.
        TestBackend.await(() -> find(root, "9") != null);
        assertEquals(row, find(root, "9").getParent());
        assertEquals("3", ((TextView) ((View) find(root, "Channel clip one").getParent()).findViewById(com.aldano.game.R.id.tv_comment_count)).getText().toString());
    }

    @Test
    public void loadMoreAppendsAPageAndRefreshStartsAgainFromPageOne() throws Exception {
        final ChannelParListActivity activity = start();
        final WrapRecyclerView recycler = (WrapRecyclerView) activity.findViewById(com.aldano.game.R.id.recycler);
        // The adapter count may include wrapper items, but only differences from firstPage are
        // checked, so those cancel out.
        final int firstPage = recycler.getWarpAdapter().getItemCount();
        activity.onLoadMore((LoadMoreContainer) activity.findViewById(com.aldano.game.R.id.load_more));
        TestBackend.await(() -> recycler.getWarpAdapter().getItemCount() > firstPage);
        // The second page adds exactly two items.
        assertEquals(firstPage + 2, recycler.getWarpAdapter().getItemCount());
        assertTrue(lastListBody().contains("page=2"));
        // A refresh replaces the list with page one, so the count drops back to firstPage.
        activity.onRefreshBegin((PtrFrameLayout) activity.findViewById(com.aldano.game.R.id.refresh_layout));
        TestBackend.await(() -> recycler.getWarpAdapter().getItemCount() < firstPage + 2);
        assertEquals(firstPage, recycler.getWarpAdapter().getItemCount());
        assertTrue(lastListBody().contains("page=1"));
    }

    @Test
    public void aPageThatFailsIsAskedForAgain() throws Exception {
        final ChannelParListActivity activity = start();
        final WrapRecyclerView recycler = (WrapRecyclerView) activity.findViewById(com.aldano.game.R.id.recycler);
        LoadMoreContainer loadMore = (LoadMoreContainer) activity.findViewById(com.aldano.game.R.id.load_more);
        final int firstPage = recycler.getWarpAdapter().getItemCount();
        activity.onLoadMore(loadMore);
        TestBackend.await(() -> recycler.getWarpAdapter().getItemCount() > firstPage);
        // The stand-in answers page 3 with an error, which the screen shows.
        activity.onLoadMore(loadMore);
        // The toast shows that the failed page 3 was reported.
        TestBackend.await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(lastListBody().contains("page=3"));
        // Taken after the failure, so the wait below detects just the retry request.
        final int asked = listRequests();
        activity.onLoadMore(loadMore);
        TestBackend.await(() -> listRequests() > asked);
        // The retry asks for page 3 again, so the page counter did not advance on the failure.
        assertTrue(lastListBody(), lastListBody().contains("page=3"));
    }

    /**
     * Counts list requests over the whole run, because the backend is shared between tests;
     * callers only compare before and after.
     */
    static int listRequests() {
        int n = 0;
        for (RecordedRequest request : backend.getRequests()) {
            if (request.getPath().startsWith("/match/windtv/videolist")) {
                n++;
            }
        }
        return n;
    }

    /**
     * Body of the most recent list request, or "" if there is none.
     */
    static String lastListBody() {
        String body = "";
        for (RecordedRequest request : backend.getRequests()) {
            if (request.getPath().startsWith("/match/windtv/videolist")) {
                body = request.getBody().clone().readUtf8();
            }
        }
        return body;
    }
}
