package com.aldano.gamefy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.chat.SystemSingleMessage;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.ui.activity.CameraLiveActivity;
import com.aldano.gamefy.ui.activity.MatchRecommendActivity;
import com.aldano.library.runtime.event.EventManager;
import com.google.gson.Gson;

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
import java.util.concurrent.Callable;

/**
 * The season page's data tab (MatchDataFragment) and the anchor's room chat (LiveChatFragment),
 * each started with the Intent its caller builds, against src/test/resources/backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchDataFragmentTest {
    private Activity caller;
    /** The screens opened, destroyed after each test so that they leave the program's event listeners. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\",\"nickname\":\"Test player\"}"));
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void logOut() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        UserManager.ins().saveUserInfo(null);
    }

    /** Opens the screen the caller started. */
    private <T extends Activity> ActivityController<T> open(Class<T> type) {
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        opened.add(controller);
        return controller;
    }

    /** Runs the main looper, its clock going on in 50 ms steps, until the condition holds (5 s at most). */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The texts of the shown views that lie, at least in part, on the screen. */
    private static List<String> texts(View view, List<String> texts) {
        if (view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(new Rect())) {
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

    @Test
    public void tappingBelowTheLastTeamOpensNothing() throws Exception {
        // the match tab's season banner, then its 数据 tab
        MatchRecommendActivity.startActivity(caller, 11);
        final MatchRecommendActivity season = open(MatchRecommendActivity.class).get();
        final ViewPager pages = season.findViewById(R.id.tabs_viewpager);
        TestBackend.await(() -> pages.getAdapter() != null);
        season.findViewById(R.id.rl_tab_4).performClick();
        await(() -> {
            pages.computeScroll();
            return pages.getScrollX() == 3 * pages.getWidth();
        });
        final ListView left = season.findViewById(R.id.contentListViewLeft);
        await(() -> texts(left, new ArrayList<String>()).contains("Test Wolves"));
        ListView right = season.findViewById(R.id.contentListViewRight);
        // the row below the teams is the right list's footer
        int footer = right.getAdapter().getCount() - 1;
        View row = right.getAdapter().getView(footer, null, right);
        right.performItemClick(row, footer, right.getAdapter().getItemId(footer));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(season).getNextStartedActivity());
    }

    @Test
    public void aLevelUpInTheBackgroundIsNotifiedWithTheNickname() throws Exception {
        // CameraLiveConfigActivity's 开始直播
        CameraLiveActivity.start(caller, "8801");
        ActivityController<CameraLiveActivity> live = open(CameraLiveActivity.class);
        final ListView chat = live.get().findViewById(R.id.lv_chat);
        TestBackend.await(() -> !texts(chat, new ArrayList<String>()).isEmpty());
        // the anchor leaves the screen; the chat service then posts a level-up whose template
        // ends with the nickname (ChatService's processLevelUpCommand)
        live.pause();
        SystemSingleMessage levelUp = new Gson().fromJson("{\"msg_type\":\"system\",\"biz_type\":5,"
                + "\"body\":{\"uid\":\"7\",\"uname\":\"Fan Ada\",\"msg\":\"Level up: %s\",\"grade\":3}}",
                SystemSingleMessage.class);
        levelUp.setRoomId("8801");
        EventManager.ins().sendEvent(393265, 0, 0, levelUp);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> shown = new ArrayList<>();
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            shown.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        assertTrue(shown.toString(), shown.contains("Level up: Fan Ada"));
    }
}
