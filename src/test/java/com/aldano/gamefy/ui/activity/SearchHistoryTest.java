package com.aldano.gamefy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Opening the whole search history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        TestBackend.get();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void tap(View view) throws Exception {
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        Thread.sleep(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openingTheSearchHistoryShowsEveryEntry() throws Exception {
        List<String> history = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            history.add("keyword " + i);
        }
        UserManager.ins().saveSearchHistory(history);
        SearchVideoActivity.start(caller, 0);
        Activity search = Robolectric.buildActivity(SearchVideoActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = search.findViewById(R.id.rv_history);
        TestBackend.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // Eight entries show at first.
        assertEquals(8, list.getAdapter().getItemCount());

        tap(search.findViewById(R.id.ib_open));
        TestBackend.await(() -> list.getAdapter().getItemCount() == 10 && TestBackend.find(list, "keyword 10") != null);
        assertEquals(10, list.getAdapter().getItemCount());
        assertNotNull(TestBackend.find(list, "keyword 10"));
    }
}
