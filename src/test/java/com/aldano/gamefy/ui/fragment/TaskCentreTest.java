package com.aldano.gamefy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.aldano.backend.BackendStub;
import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.ui.activity.MainActivity;
import com.aldano.gamefy.ui.popup.SignSuccessPopup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

/** The user tab's task centre: its seven days and its sign-in button (data: src/test/resources/backend/user). */
@RunWith(RobolectricTestRunner.class)
public class TaskCentreTest {
    @After
    public void logOut() {
        UserManager.ins().saveUserInfo(null);
    }

    private static View find(View view, String word) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a shown word as a finger does: the touch goes to the clickable view that holds it. */
    private static void tapWord(View root, String word) throws Exception {
        View view = find(root, word);
        assertNotNull(word + " is shown", view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        Thread.sleep(550); // ClickUtil's debounce
        view.performClick();
    }

    private static void assertOnScreen(View view) {
        Rect shown = new Rect();
        assertTrue(view + " lies in the window", view.isShown() && view.getHeight() > 0 && view.getGlobalVisibleRect(shown)
                && shown.width() == view.getWidth() && shown.height() == view.getHeight());
    }

    private static List<String> paths(BackendStub backend, int after) {
        List<String> paths = new ArrayList<>();
        for (RecordedRequest request : backend.getRequests().subList(after, backend.getRequests().size())) {
            paths.add(request.getPath());
        }
        return paths;
    }

    @Test
    public void theTaskCentreShowsItsSevenDaysAndSignInAddsTheRewardAndReloadsThem() throws Exception {
        BackendStub backend = TestBackend.get();
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\",\"gold\":120}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.addFlags(4325376);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // The tab loads the days of a logged-in user: the button counts those signed.
        TestBackend.await(() -> main.findViewById(R.id.user_task_center_btn) != null
                && "已连续签到3天".equals(((TextView) main.findViewById(R.id.user_task_center_btn)).getText().toString()));

        tapWord(main.getWindow().getDecorView(), "任务中心");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        View centre = main.findViewById(R.id.user_task_center_ll);
        assertEquals(Math.round(164 * main.getResources().getDisplayMetrics().density), centre.getHeight());
        centre.requestRectangleOnScreen(new Rect(0, 0, centre.getWidth(), centre.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        for (String slot : new String[]{"sign_star_", "sign_tx_", "sign_num_"}) {
            for (int day = 1; day <= 7; day++) {
                assertOnScreen(main.findViewById(main.getResources().getIdentifier(slot + day, "id", main.getPackageName())));
            }
        }
        assertOnScreen(main.findViewById(R.id.prt));
        assertOnScreen(main.findViewById(R.id.user_task_center_btn_ll));
        assertEquals("√", ((TextView) main.findViewById(R.id.sign_tx_3)).getText().toString());
        assertEquals("4", ((TextView) main.findViewById(R.id.sign_tx_4)).getText().toString());
        assertEquals("+60", ((TextView) main.findViewById(R.id.sign_num_4)).getText().toString());

        int before = backend.getRequests().size();
        tapWord(main.getWindow().getDecorView(), "已连续签到3天");
        TestBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SignSuccessPopup
                && paths(backend, before).contains("/user/signed_list"));
        List<String> paths = paths(backend, before);
        int signed = paths.indexOf("/user/signed");
        assertTrue("sign-in, then the days reload: " + paths, signed >= 0 && paths.subList(signed, paths.size()).contains("/user/signed_list"));
        assertTrue(backend.getRequests().get(before + signed).getBody().clone().readUtf8().contains("uid=42"));
        PopupWindow reward = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(reward.isShowing());
        assertEquals("+50", ((TextView) reward.getContentView().findViewById(R.id.qiandao_count)).getText().toString());
        assertEquals("170", ((TextView) main.findViewById(R.id.user_bi)).getText().toString());
        assertEquals(170, UserManager.ins().getGold());
    }
}
