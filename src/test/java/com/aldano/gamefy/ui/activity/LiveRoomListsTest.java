package com.aldano.gamefy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Category;
import com.aldano.library.widget.tablayout.SlidingTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A live room's rank and audience tabs, entered from a live category's list as the program does,
 * against the backend stand-in (src/test/resources/backend).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomListsTest {
    private ActivityController<LiveActivity> entered;

    @Before
    public void grant() throws Exception {
        TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @After
    public void leaveRoom() {
        if (entered != null) {
            entered.pause().stop().destroy();
        }
    }

    /** Lets the replies arrive and the screen lay them out. */
    private static void run() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The room's own tab strip (its pages hold tab strips of their own under the same id). */
    private static SlidingTabLayout tabs(View view) {
        if (view instanceof SlidingTabLayout) {
            return (SlidingTabLayout) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SlidingTabLayout found = tabs(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first room of the category "Test games", entered by its row, on the given tab. */
    private LiveActivity enterOnTab(int tab) throws Exception {
        Category category = new Category();
        category.setGid(7);
        category.setName("Test games");
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveListActivity.class).putExtra("category_object", category)).setup().get();
        run();
        Thread.sleep(600); // ClickUtil's debounce
        ((RecyclerView) list.findViewById(R.id.rv_live)).getChildAt(0).performClick();
        entered = Robolectric.buildActivity(LiveActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        run();
        LiveActivity room = entered.get();
        TextView title = tabs(room.getWindow().getDecorView()).getTitleView(tab);
        assertTrue(title.isShown() && title.getText().length() > 0);
        Thread.sleep(600); // ClickUtil's debounce
        title.performClick();
        // The pager slides to the tab as the screen is drawn.
        Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            room.getWindow().getDecorView().draw(new Canvas(screen));
        }
        run();
        return room;
    }

    /** The texts of the given views in the list's rows, each scrolled to and lying whole within the window. */
    private static List<String> readInFull(RecyclerView list, int... ids) {
        List<String> texts = new ArrayList<>();
        View window = list.getRootView();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int id : ids) {
                TextView view = list.getLayoutManager().findViewByPosition(i).findViewById(id);
                if (view == null) {
                    continue; // the list's footer
                }
                Rect seen = new Rect();
                assertTrue(view.getText() + " " + view.getWidth() + "x" + view.getHeight(), view.isShown() && view.getHeight() > 0
                        && view.getGlobalVisibleRect(seen) && seen.width() == view.getWidth() && seen.height() == view.getHeight()
                        && seen.bottom <= window.getHeight() && seen.right <= window.getWidth());
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void theRankTabsRowsShowNameAndCoins() throws Exception {
        LiveActivity room = enterOnTab(3);
        View rankTab = ((ViewPager) room.findViewById(R.id.vp_rank)).getChildAt(0);
        assertEquals("[Fan Ada, 贡献 900, Fan Bo, 贡献 450]",
                readInFull((RecyclerView) rankTab.findViewById(R.id.rv_rank), R.id.tv_name, R.id.tv_coins).toString());
    }

    @Test
    public void theAudienceTabShowsTheNoblesNames() throws Exception {
        LiveActivity room = enterOnTab(2);
        assertEquals("[Noble Duke, Noble Earl, 虚位以待]", readInFull((RecyclerView) room.findViewById(R.id.rv_noble), R.id.tv_nick).toString());
    }
}
