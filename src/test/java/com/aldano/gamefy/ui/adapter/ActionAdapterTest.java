/*
 * Drives ActionAdapter in a RecyclerView placed in a Robolectric activity, with posts parsed by
 * Gson from JSON built in the test, so the adapter gets ActionEntry objects as parsing makes them.
 * Row contents are read back from the bound views: comment rows are the children of ll_reply that
 * hold a tv_reply, and the more row is a last child without one. One test taps the more row until
 * it goes away. The other selects a post, scrolls until that post's view is rebound to another
 * position, then posts a comment through EventManager and checks where it lands.
 */
package com.aldano.gamefy.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.ActionEntry;
import com.aldano.library.runtime.event.EventManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's action posts with their comments: the more row pages the comments in, and a comment
 * just posted joins the action it was written for.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionAdapterTest {

    /**
     * Post tid gets the title "Post tid" and comments numbered from 0; action(1, 2), for example,
     * holds Fan0 with "note 1-0" and Fan1 with "note 1-1". The first comment gets no leading
     * comma, which keeps the array valid JSON.
     */
    private static ActionEntry action(int tid, int comments) {
        StringBuilder json = new StringBuilder("{\"tid\":" + tid + ",\"title\":\"Post " + tid + "\",\"comments\":[");
        for (int i = 0; i < comments; i++) {
            json.append(i == 0 ? "" : ",").append("{\"type\":0,\"nickname\":\"Fan").append(i)
                    .append("\",\"content\":\"note ").append(tid).append('-').append(i).append("\"}");
        }
        return new Gson().fromJson(json.append("]}").toString(), ActionEntry.class);
    }

    /**
     * A view cache of zero sends rows that scroll off straight to the recycled pool, so their
     * views are soon rebound to other positions; the second test depends on that reuse. Idling the
     * main looper runs the pending layout, so rows exist when this returns.
     */
    private static RecyclerView showList(Activity activity, ActionAdapter adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setItemViewCacheSize(0);
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** The texts of the comment rows under a post, leaving out the more row. */
    private static List<String> replies(View row) {
        ViewGroup container = (ViewGroup) row.findViewById(R.id.ll_reply);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView reply = (TextView) container.getChildAt(i).findViewById(R.id.tv_reply);
            if (reply != null) {
                texts.add(reply.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Returns null when the last child holds a tv_reply, and also when the container is empty,
     * since getChildAt out of range gives null.
     */
    private static View moreRow(View row) {
        ViewGroup container = (ViewGroup) row.findViewById(R.id.ll_reply);
        View last = container.getChildAt(container.getChildCount() - 1);
        return last != null && last.findViewById(R.id.tv_reply) == null ? last : null;
    }

    @Test
    public void theMoreRowShowsEachOfTwentyCommentsOnce() throws Exception {
        List<ActionEntry> actions = new ArrayList<>();
        actions.add(action(1, 20));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = showList(activity, new ActionAdapter(activity, actions, "", "Zed", 1, false, null));
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals(2, replies(row).size());
        // The loop stops as soon as the more row is gone, and after six taps at most, so the
        // remaining eighteen comments must all arrive within six pages.
        for (int taps = 0; moreRow(row) != null && taps < 6; taps++) {
            moreRow(row).performClick();
        }
        List<String> shown = replies(row);
        assertEquals(shown.toString(), 20, shown.size());
        for (int i = 0; i < 20; i++) {
            assertEquals("Fan" + i + ": note 1-" + i, shown.get(i));
        }
        assertNull(moreRow(row));
    }

    @Test
    public void aCommentPostedAfterScrollingStaysWithItsPost() throws Exception {
        List<ActionEntry> actions = new ArrayList<>();
        for (int tid = 1; tid <= 30; tid++) {
            actions.add(action(tid, 1));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActionAdapter adapter = new ActionAdapter(activity, actions, "", "Zed", 1, false, null);
        RecyclerView list = showList(activity, adapter);
        // Registered only after the list is shown and unregistered in finally, because
        // EventManager.ins() is shared and a listener left behind would react to events sent by
        // other tests.
        adapter.registerListener();
        try {
            View first = list.getLayoutManager().findViewByPosition(0);
            first.findViewById(R.id.rl_top).performClick();
            // the tapped row scrolls away and its view comes back showing a later post
            for (int step = 0; step < 60 && list.getChildAdapterPosition(first) < 1; step++) {
                list.scrollBy(0, 40);
                shadowOf(Looper.getMainLooper()).idle();
            }
            int reused = list.getChildAdapterPosition(first);
            assertTrue("the first row's view is reused for a later post", reused > 0);

            ActionEntry.ActionComment comment = new Gson().fromJson(
                    "{\"type\":0,\"nickname\":\"Me\",\"content\":\"my new note\"}", ActionEntry.ActionComment.class);
            // The comment travels as the event payload; the checks below require the adapter to
            // add it to the post tapped earlier, not to whatever post that post's old view shows
            // now.
            EventManager.ins().sendEvent(12304, 0, 0, comment);

            assertFalse(replies(first).toString(), replies(first).contains("Me: my new note"));
            // Post tid sits at position tid - 1, so the reused view must show the first comment of
            // post reused + 1, for example "Fan0: note 5-0" at position 4.
            assertEquals("Fan0: note " + (reused + 1) + "-0", replies(first).get(0));
            // The new comment must have joined post 1's own list, next to its one built comment.
            assertEquals(2, actions.get(0).getComments().size());
            list.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            View top = list.getLayoutManager().findViewByPosition(0);
            assertNotNull(top);
            assertEquals("[Fan0: note 1-0, Me: my new note]", replies(top).toString());
        } finally {
            adapter.unregisterListener();
        }
    }
}
