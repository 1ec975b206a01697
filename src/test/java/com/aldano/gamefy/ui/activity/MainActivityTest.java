package com.aldano.gamefy.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.aldano.backend.BackendStub;
import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen and its four tabs, opened as SplashActivity opens them, each showing what the
 * backend stand-in serves (src/test/resources/backend).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private BackendStub backend;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void startMain() throws Exception {
        backend = TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // As SplashActivity hands on to the main screen.
        start();
    }

    private void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.addFlags(4325376);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
    }

    @After
    public void closeMain() throws Exception {
        // Replies still on their way reach the screen while it is up, not the next test's.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        controller.pause().stop().destroy();
        UserManager.ins().saveUserInfo(null);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        collectTexts(main.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Shows the tab as a tap on its indicator does (the program's tab host), then waits until the text shows. */
    private void openTabAndAwait(int index, final String text) throws Exception {
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        if (tabHost.getCurrentTab() != index) {
            tabHost.setCurrentTab(index);
        }
        TestBackend.await(() -> texts().contains(text));
        if (!texts().contains(text)) {
            System.out.println("== Tab " + index + " shows: " + texts());
            for (okhttp3.mockwebserver.RecordedRequest request : backend.getRequests()) {
                System.out.println(request.getMethod() + " " + request.getPath());
            }
        }
        assertTrue("tab " + index + " shows " + text, texts().contains(text));
    }

    /** The tab's image button shows its image, whole inside the window. */
    private void assertImageShown(int id) {
        ImageView button = main.findViewById(id);
        Rect shown = new Rect();
        assertTrue(button.isShown() && button.getDrawable() != null && button.getGlobalVisibleRect(shown)
                && shown.height() == button.getHeight() && shown.height() > 0);
    }

    @Test
    public void informationTabShowsTheServedNews() throws Exception {
        openTabAndAwait(0, "Test news: a made-up headline");
        assertImageShown(R.id.img_add);
    }

    @Test
    public void videoTabShowsTheServedVideo() throws Exception {
        openTabAndAwait(1, "Test video: a made-up clip");
    }

    @Test
    public void userCentreShowsTheUserTheServerSignsIn() throws Exception {
        // A user signed in on an earlier run, left once its news came in: the main screen signs in
        // again and fetches the user.
        TestBackend.await(() -> texts().contains("Test news: a made-up headline"));
        controller.pause().stop().destroy();
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\"}"));
        start();
        TestBackend.await(() -> "Test player".equals(UserManager.ins().getNickname()));
        openTabAndAwait(3, "Test player");
    }

    @Test
    public void matchTabShowsTheServedGame() throws Exception {
        openTabAndAwait(2, "Test game");
        assertImageShown(R.id.ib_history);
        // Leaving the match tab pauses its player.
        openTabAndAwait(0, "Test news: a made-up headline");
    }
}
