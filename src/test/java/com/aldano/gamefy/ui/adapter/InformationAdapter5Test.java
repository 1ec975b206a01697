/*
 * Starts MainActivity against the shared test backend and checks the recommend tab's list through
 * its bound views. startMain grants the package's requested permissions and waits for the headline
 * row. recommendRow finds that row by searching the whole window for the headline and climbing to
 * the list's direct child, keeping the copy whose X button is visible. Tests that need other
 * answers set the login uid and reset it to null in finally, because UserManager.ins() lasts
 * across tests. Positions count the banner head at 0, then the items in answer order, then a
 * footer once the next page is in.
 */
package com.aldano.gamefy.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.backend.BackendStub;
import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.ui.activity.MainActivity;
import com.aldano.gamefy.ui.widget.banner.MZBannerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The information list of the first tab: its rows bind the home page items, and a row's X button
 * opens the "not interested" popup whose choice removes the row.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationAdapter5Test {
    private static final String HEADLINE = "Test news: a made-up headline";
    /**
     * Set once per class and shared by all its tests, so its recorded requests include those made
     * by earlier tests.
     */
    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestBackend.get();
    }

    /**
     * Walks depth-first and adds every TextView whose text equals the given one; contentEquals
     * compares the CharSequence itself, so styled text matches too.
     */
    private static void find(View view, String text, List<TextView> out) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }

    /** The row of the recommend tab (the one with the X button) that shows the headline. */
    private static View recommendRow(MainActivity main) {
        List<TextView> titles = new ArrayList<>();
        find(main.getWindow().getDecorView(), HEADLINE, titles);
        for (TextView title : titles) {
            // Climbs from the title to the ancestor whose parent is the RecyclerView, which is the
            // row itself.
            View row = title;
            ViewParent parent = row.getParent();
            while (!(parent instanceof RecyclerView)) {
                row = (View) parent;
                parent = row.getParent();
            }
            // The headline can be bound in more than one list; only the recommend tab's row has a
            // visible X button.
            if (row.findViewById(R.id.txt_x).getVisibility() == View.VISIBLE) {
                return row;
            }
        }
        // Null when no row shows the headline; startMain's wait and the removal test both rely on
        // this.
        return null;
    }

    private static MainActivity startMain() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Grants every permission listed as requested in the package info before the activity is
        // built.
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns only after the first page has been bound and the headline row can be found.
        TestBackend.await(() -> recommendRow(main) != null);
        return main;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsOfEachTemplateShowTheirItems() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = (RecyclerView) recommendRow(main).getParent();
        // Each row's time must equal this instant formatted with this pattern and Locale.CHINA in
        // the JVM's default time zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(1700000000000L));
        // position 0 is the banner head, the items follow in the order of the answer
        String[][] expected = {
                {HEADLINE, "Tester", "3评论"},
                {"Test guide: a made-up walkthrough", "Guide Writer", null},
                {"Test gallery: made-up shots", "Shooter", "7评论"},
                {"Test game: a made-up puzzle", "Game Desk", "1评论"},
        };
        for (int i = 0; i < expected.length; i++) {
            // Item i is at adapter position i + 1 because of the head. Scrolling there first lays
            // the row out, since findViewByPosition returns null for rows that are off screen.
            list.scrollToPosition(i + 1);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.getLayoutManager().findViewByPosition(i + 1);
            assertNotNull("row " + i, row);
            assertEquals(expected[i][0], text(row, R.id.txt_top));
            assertEquals(expected[i][1], text(row, R.id.txt_left));
            assertEquals(time, text(row, R.id.txt_time));
            View comments = row.findViewById(R.id.txt_comment2);
            // A null count means the row must hide its comment count entirely, as the guide row
            // does.
            if (expected[i][2] == null) {
                assertEquals(View.GONE, comments.getVisibility());
            } else {
                assertEquals(expected[i][2], text(row, R.id.txt_comment2));
            }
        }
        // the gallery row shows headpic1 and headpic2 side by side, the game row its blurb
        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        View gallery = list.getLayoutManager().findViewByPosition(3);
        // Counts the items of the row's inner image list, not its child views.
        assertEquals(2, ((RecyclerView) gallery.findViewById(R.id.rv_image)).getAdapter().getItemCount());
        list.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A made-up game blurb", text(list.getLayoutManager().findViewByPosition(4), R.id.txt_game_des));
    }

    @Test
    public void aHiddenItemOnTheNextPageTakesNoRoom() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = (RecyclerView) recommendRow(main).getParent();
        // the stand-in answers this user's next page with a type 3 (hidden) item between two others
        UserManager.ins().loginUser.setUid("9102");
        try {
            // the head, the six items of the first page, the three of the next one and the footer
            for (int i = 0; i < 20 && list.getAdapter().getItemCount() < 11; i++) {
                list.scrollBy(0, 400);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // 11 is the head, the six first-page items, the three next-page items and the footer.
            TestBackend.await(() -> list.getAdapter().getItemCount() == 11);
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(8, 0);
            shadowOf(Looper.getMainLooper()).idle();
            // With the head at 0 and the first page at 1 to 6, the next page sits at 7 to 9, so
            // position 8 is its middle item and 9 is the one after it.
            View hidden = list.getLayoutManager().findViewByPosition(8);
            View next = list.getLayoutManager().findViewByPosition(9);
            assertEquals(0, hidden.getHeight());
            // A row of zero height leaves no gap, so the next row starts at the same top.
            assertEquals(hidden.getTop(), next.getTop());
            assertEquals("Test more: a made-up roundup", text(next, R.id.txt_top));
        } finally {
            // Reset in finally, so a failed check does not leave this uid in place for the
            // following tests.
            UserManager.ins().loginUser.setUid(null);
        }
    }

    @Test
    public void aGameCellItemOnTheNextPageTakesNoRoom() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = (RecyclerView) recommendRow(main).getParent();
        // the stand-in answers this user's next page with a type 4 (game cell) item between two others
        UserManager.ins().loginUser.setUid("9104");
        try {
            for (int i = 0; i < 20 && list.getAdapter().getItemCount() < 11; i++) {
                list.scrollBy(0, 400);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            TestBackend.await(() -> list.getAdapter().getItemCount() == 11);
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(8, 0);
            shadowOf(Looper.getMainLooper()).idle();
            // Same layout as in the hidden case: position 8 is the middle item of the next page.
            assertEquals(0, list.getLayoutManager().findViewByPosition(8).getHeight());
            assertEquals("Test more: a made-up roundup", text(list.getLayoutManager().findViewByPosition(9), R.id.txt_top));
        } finally {
            UserManager.ins().loginUser.setUid(null);
        }
    }

    @Test
    public void headShowsTheBannerPicture() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = (RecyclerView) recommendRow(main).getParent();
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View head = list.getLayoutManager().findViewByPosition(0);
        // no advert (type 2) in the answer: its strip stays hidden
        assertEquals(View.GONE, head.findViewById(R.id.ll_advert).getVisibility());
        ViewPager pager = ((MZBannerView) head.findViewById(R.id.banner_view)).getViewPager();
        // Exactly one banner page is expected, and the pager's first child is that page's view.
        assertEquals(1, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        assertNotNull(page.findViewById(R.id.iv_banner));
        // a page is the banner's picture only
        List<String> texts = new ArrayList<>();
        collectTexts(page, texts);
        assertTrue(texts.toString(), texts.isEmpty());
    }

    private static void collectTexts(View view, List<String> texts) {
        // Skips GONE and INVISIBLE subtrees whole, so hidden text does not count as shown; empty
        // texts are left out as well.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void notInterestedChoiceInThePopupRemovesTheRow() throws Exception {
        MainActivity main = startMain();
        // Set after startMain, so the first page was loaded without it and only the steps that
        // follow run under this uid.
        UserManager.ins().loginUser.setUid("9001");
        try {
            recommendRow(main).findViewById(R.id.txt_x).performClick();
            // Robolectric's shadow application keeps the most recently shown popup window, so this
            // is the one the X button opened.
            final PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertNotNull(pop);
            assertTrue(pop.isShowing());
            final List<TextView> reasons = new ArrayList<>();
            // The search is cleared and run again on each poll, so stale matches never add up, and
            // the wait ends once two matches are found.
            TestBackend.await(() -> {
                reasons.clear();
                find(pop.getContentView(), "不感兴趣", reasons);
                find(pop.getContentView(), "举报", reasons);
                return reasons.size() == 2;
            });
            assertEquals(2, reasons.size());
            // The activity window is dimmed to alpha 0.4 while the popup shows, and it must return
            // to 1 after the choice.
            assertEquals(0.4f, main.getWindow().getAttributes().alpha, 0.001f);

            ((View) reasons.get(0).getParent()).performClick();
            // The tap went to the parent of the first match, which is the "不感兴趣" text when each
            // text appears once, because that text was searched for first. The popup must then
            // close.
            TestBackend.await(() -> !pop.isShowing());
            assertFalse(pop.isShowing());
            boolean cancelled = false;
            for (RecordedRequest request : backend.getRequests()) {
                // Any recorded request whose path starts with /tag/cancel_user_tag counts,
                // including any from earlier tests, since the backend's record is shared.
                cancelled |= request.getPath().startsWith("/tag/cancel_user_tag");
            }
            assertTrue(cancelled);
            assertEquals(1f, main.getWindow().getAttributes().alpha, 0.001f);
            // Idling the main looper lets the list apply the removal before the row is looked up
            // again.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(null, recommendRow(main));
        } finally {
            UserManager.ins().loginUser.setUid(null);
        }
    }
}
