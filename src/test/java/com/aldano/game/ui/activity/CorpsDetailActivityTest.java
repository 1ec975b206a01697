/*
 * Drives CorpsDetailActivity under Robolectric against the shared test backend. start passes a
 * corps that holds only id 5 and waits until the server's members and notice show. The tests check
 * the screen built from the server's reply, the manage button's intent, the reactions to update
 * and dissolve events, and how the log resets after paging. count filters the recorded requests by
 * path and tid=5.
 */
package com.aldano.game.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.backend.BackendStub;
import com.aldano.backend.TestBackend;
import com.aldano.game.R;
import com.aldano.game.server.entry.Corps;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.loadmore.LoadMoreContainer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CorpsDetailActivityTest {
    private static BackendStub backend;
    private static ActivityController<CorpsDetailActivity> controller;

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
     * Collects texts of visible TextViews only, depth-first, skipping empty ones.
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

    /** Starts the screen as CorpsDetailActivity.start does, with a corps that holds only its id, and waits for the server's answer. */
    static CorpsDetailActivity start() throws Exception {
        // Only the id is set, so any name or notice shown later must come from the server.
        Corps corps = new Corps();
        corps.setId(5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CorpsDetailActivity.class);
        intent.putExtra("corps_object", corps);
        controller = Robolectric.buildActivity(CorpsDetailActivity.class, intent).setup();
        CorpsDetailActivity activity = controller.get();
        final View root = activity.getWindow().getDecorView();
        TestBackend.await(() -> texts(root, new ArrayList<String>()).contains("Member A")
                && texts(root, new ArrayList<String>()).contains("Corps notice from server"));
        return activity;
    }

    @Test
    public void showsTheCorpsFromTheServerAndItsLog() throws Exception {
        final CorpsDetailActivity activity = start();
        final View root = activity.getWindow().getDecorView();
        // The log rows follow the members' header: the user scrolls down to them.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_corps_info);
        // The list lays out only the rows in view; scrolling to the end makes the log rows into
        // children that texts can find.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestBackend.await(() -> texts(root, new ArrayList<String>()).contains("Member B joined the corps"));
        List<String> shown = texts(root, new ArrayList<String>());
        assertTrue(shown.toString(), shown.contains("Test Corps"));
        assertTrue(shown.toString(), shown.contains("Corps notice from server"));
        assertTrue(shown.toString(), shown.contains("Member B joined the corps"));
        // Both log rows are of one day: only the first shows the date.
        int dateOfSecondRow = -1;
        // Only laid-out children are checked. If the row is not among them, dateOfSecondRow stays
        // -1 and the assertion fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = (TextView) list.getChildAt(i).findViewById(R.id.tv_content);
            if (content != null && "Member B joined the corps".equals(content.getText().toString())) {
                dateOfSecondRow = list.getChildAt(i).findViewById(R.id.tv_date).getVisibility();
            }
        }
        assertEquals(View.GONE, dateOfSecondRow);
        // The server reports role 1: the manage button shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_manager).getVisibility());
    }

    @Test
    public void manageButtonOpensTheManageScreenWithTheServersCorps() throws Exception {
        CorpsDetailActivity activity = start();
        activity.findViewById(R.id.ib_manager).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CorpsCreateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CorpsCreateActivity.TYPE_MANAGE, next.getIntExtra("from_type", 0));
        // The name was not in the starting corps, so the intent carries the corps as the server
        // sent it.
        assertEquals("Test Corps", ((Corps) next.getSerializableExtra("corps_object")).getName());
    }

    @Test
    public void updatesFromTheManageScreensReloadTheCorpsAndDissolvingClosesIt() throws Exception {
        CorpsDetailActivity activity = start();
        // Taken before the event because starting the screen already fetched the dashboard once.
        final int asked = count("/nleague/team_dashboard");
        // CorpsCreateActivity sends 24583 after an update, MemberManagerActivity 24582 on dissolving.
        EventManager.ins().sendEvent(24583, 0, 0, null);
        TestBackend.await(() -> count("/nleague/team_dashboard") > asked);
        // One update event causes exactly one more dashboard request.
        assertEquals(asked + 1, count("/nleague/team_dashboard"));
        assertTrue(!activity.isFinishing());
        EventManager.ins().sendEvent(24582, 0, 0, null);
        // Checked right after sendEvent without waiting, so the screen must begin finishing as
        // soon as the event is delivered.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUpdateAfterMorePagesReloadsTheLogFromItsFirstRow() throws Exception {
        CorpsDetailActivity activity = start();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_corps_info);
        // Waits for at least three rows before asking for more.
        TestBackend.await(() -> list.getAdapter().getItemCount() >= 3);
        final int rows = list.getAdapter().getItemCount();
        activity.onLoadMore((LoadMoreContainer) activity.findViewById(R.id.load_more));
        TestBackend.await(() -> list.getAdapter().getItemCount() > rows);
        final int asked = count("/nleague/team_log");
        EventManager.ins().sendEvent(24583, 0, 0, null);
        TestBackend.await(() -> count("/nleague/team_log") > asked);
        String reload = "";
        for (RecordedRequest request : backend.getRequests()) {
            // The "?" keeps other paths that start with team_log out of the match. The last match
            // wins, so reload is the newest log request.
            if (request.getPath().startsWith("/nleague/team_log?")) {
                reload = request.getPath();
            }
        }
        // start=0 means the log reloads from its first row, not from the offset reached by paging.
        assertTrue(reload, reload.contains("start=0"));
    }

    /**
     * Counts requests for this corps (tid=5) to this path with a query string, over the whole run.
     * Because the backend is shared, callers compare counts before and after.
     */
    static int count(String path) {
        int n = 0;
        for (RecordedRequest request : backend.getRequests()) {
            if (request.getPath().startsWith(path + "?") && request.getPath().contains("tid=5")) {
                n++;
            }
        }
        return n;
    }
}
