/*
 * Starts MainActivity and HistoryActivity against the BackendStub and checks how the information
 * tab's pages behave. grant sets up the backend and grants all requested permissions before each
 * test; tests that build MainActivity keep its controller so close can idle the looper and destroy
 * it, and close clears the saved user either way. The follow-page tests sign a user in and post
 * event 4097, as the login screen does, then check that the row at position 1 is laid out with
 * zero height. The history test writes its own answer file for the news history and removes it
 * afterwards.
 */
package com.aldano.gamefy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.aldano.backend.TestBackend.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.ui.activity.HistoryActivity;
import com.aldano.gamefy.ui.activity.MainActivity;
import com.aldano.library.runtime.event.EventManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The information tab's pages as the program starts them, and the signed-in history's news page
 * (data: src/test/resources/backend).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeInformationNewFragmentTest {
    private ActivityController<MainActivity> controller;

    @Before
    public void grant() throws Exception {
        // Called for its side effect of setting up the backend; the stub itself is not kept here.
        TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @After
    public void close() throws Exception {
        // Only tests that build MainActivity set controller; the history test leaves it null.
        if (controller != null) {
            // Idles first so queued work runs while the activity is still alive.
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().stop().destroy();
        }
        UserManager.ins().saveUserInfo(null);
    }

    @Test
    public void tappingTheInformationTabAgainOnTheFollowPageKeepsThatPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.addFlags(4325376);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        View window = main.getWindow().getDecorView();
        TestBackend.await(() -> find(window, "Test news: a made-up headline") != null);
        // The user swipes to the follow page, the first one, and taps the information tab again.
        ViewPager pager = main.findViewById(R.id.tabs_viewpager);
        // Pager item 0 is the follow page.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // A tap on the tab that is already shown, as the tab strip hands it on.
        tabs.setCurrentTab(0);
        // Runs whatever the repeated tab selection posted before the pager is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Both stay at 0: selecting the tab that is already shown must not move the pager off the
        // follow page.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, tabs.getCurrentTab());
    }

    @Test
    public void aHiddenItemOnTheFollowPageTakesNoRoom() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TestBackend.await(() -> find(main.getWindow().getDecorView(), "Test news: a made-up headline") != null);
        // the user signs in as the login screen reports it; the stand-in answers this user's feed
        // with a type 3 (hidden) item between two others
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"9102\"}"));
        EventManager.ins().sendEvent(4097, 0, 0, null);
        RecyclerView list = main.findViewById(R.id.rv_live);
        // the three items and the footer
        TestBackend.await(() -> list.getAdapter().getItemCount() == 4);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(1, 0);
        // Offset 0 puts position 1 at the top, so it and position 2 are laid out together.
        shadowOf(Looper.getMainLooper()).idle();
        View hidden = list.getLayoutManager().findViewByPosition(1);
        View next = list.getLayoutManager().findViewByPosition(2);
        // The hidden item keeps its adapter position but is measured to zero height, so the next
        // row starts at its top.
        assertEquals(0, hidden.getHeight());
        assertEquals(hidden.getTop(), next.getTop());
        assertEquals("Test more: a made-up roundup", ((TextView) next.findViewById(R.id.txt_top)).getText().toString());
    }

    @Test
    public void aGameCellItemOnTheFollowPageTakesNoRoom() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TestBackend.await(() -> find(main.getWindow().getDecorView(), "Test news: a made-up headline") != null);
        // the stand-in answers this user's feed with a type 4 (other) item between two others
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"9104\"}"));
        EventManager.ins().sendEvent(4097, 0, 0, null);
        RecyclerView list = main.findViewById(R.id.rv_live);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 4);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The same zero-height check for a type 4 item, followed by the title of the row after it.
        assertEquals(0, list.getLayoutManager().findViewByPosition(1).getHeight());
        assertEquals("Test more: a made-up roundup", ((TextView) list.getLayoutManager().findViewByPosition(2).findViewById(R.id.txt_top)).getText().toString());
    }

    @Test
    public void aSignedInNewsHistoryWithNoEntriesSaysSo() throws Exception {
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\"}"));
        // The stand-in answers the news history (type 2) with no list, as for a user who has read
        // nothing, for this one screen.
        Path answer = Paths.get("src/test/resources/backend/watcherUser/userWH/type=2.json");
        // createDirectories does nothing if the folder exists; the finally block deletes both the
        // file and the folder, and Files.delete throws if the folder holds anything else.
        Files.createDirectories(answer.getParent());
        Files.write(answer, "{\"status\": 200, \"message\": \"\", \"data\": {}}".getBytes(StandardCharsets.UTF_8));
        // try/finally removes the answer even when the wait or the assertion fails, so other tests
        // see the usual history answer.
        try {
            HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class)).setup().get();
            ((ViewPager) history.findViewById(R.id.vp_history)).setCurrentItem(1);
            // Pager item 1 is the news history page.
            View window = history.getWindow().getDecorView();
            // Waits for the empty text to be shown as well as present, since it can sit in the
            // tree hidden before the answer is handled.
            TestBackend.await(() -> find(window, "您没有观看历史，精彩内容等你去看") != null
                    && find(window, "您没有观看历史，精彩内容等你去看").isShown());
            TextView empty = find(window, "您没有观看历史，精彩内容等你去看");
            assertTrue("the news history says it is empty", empty != null && empty.isShown());
        } finally {
            Files.delete(answer);
            Files.delete(answer.getParent());
        }
    }
}
