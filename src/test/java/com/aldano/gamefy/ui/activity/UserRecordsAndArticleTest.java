package com.aldano.gamefy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import okhttp3.mockwebserver.RecordedRequest;

/** The wallet's records and a text article, from the user tab (data: src/test/resources/backend). */
@RunWith(RobolectricTestRunner.class)
public class UserRecordsAndArticleTest {
    private MainActivity main;

    @Before
    public void logIn() throws Exception {
        TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\"}"));
        Intent intent = new Intent(application, MainActivity.class);
        intent.addFlags(4325376);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        TestBackend.await(() -> false);
    }

    @After
    public void logOut() {
        UserManager.ins().saveUserInfo(null);
    }

    /** The shown view that holds the word, or the shown EditText that hints it. */
    private static View find(View view, String word) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && (word.equals(((TextView) view).getText().toString())
                || view instanceof EditText && ((TextView) view).getHint() != null && word.equals(((TextView) view).getHint().toString()))) {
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

    private static void tapWord(View root, String word) throws Exception {
        View view = find(root, word);
        assertNotNull(word + " is shown", view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        Thread.sleep(550); // ClickUtil's debounce
        view.performClick();
    }

    private static <T extends Activity> T open(Activity from, Class<T> expected) throws Exception {
        TestBackend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Opens the records' tab by its word and checks that its page shows each word, in the window. */
    private static void assertTabShows(Activity history, String tab, String... words) throws Exception {
        tapWord(history.getWindow().getDecorView(), tab);
        ViewPager pager = history.findViewById(R.id.tabs_viewpager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        TestBackend.await(() -> find(page, words[0]) != null);
        for (int frame = 0; frame < 60; frame++) { // the pager scrolls as frames are drawn; Robolectric draws none
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        for (String word : words) {
            View shown = find(page, word);
            assertNotNull(tab + " shows " + word, shown);
            assertTrue(tab + ": " + word + " lies in the window", shown.getGlobalVisibleRect(new Rect()));
        }
    }

    @Test
    public void theRecordsShowTheShopAndGuessRows() throws Exception {
        tapWord(main.getWindow().getDecorView(), "我的钱包");
        Activity wallet = open(main, PayCenterActivity.class);
        tapWord(wallet.getWindow().getDecorView(), "消费记录");
        Activity history = open(wallet, CustomHistoryActivity.class);
        // The rows' time is in seconds, as in the other records: 2024-01-02 12:00 UTC.
        String shopDate = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(1704196800000L));
        assertTabShows(history, "商城", "Hero skin", "*1", "-600钻石", shopDate + " 赠送给 Shop", "Lucky guess", "*3", "-90钻石");
        assertTabShows(history, "竞猜", "Hero skin", "-600钻石", "Lucky guess", "-90钻石");
    }

    @Test
    public void aTextArticlesBodyReachesTheServerAsADraft() throws Exception {
        BackendStub backend = TestBackend.get();
        tapWord(main.getWindow().getDecorView(), "我的空间");
        Activity space = open(main, PersonActionDetailActivity.class);
        Thread.sleep(550); // ClickUtil's debounce
        space.findViewById(R.id.fab).performClick();
        tapWord(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "发文章");
        Activity editor = open(space, PublishActivity.class);
        ((EditText) editor.findViewById(R.id.edt_title)).setText("Dragons of the north");
        ((EditText) find(editor.findViewById(R.id.ll_content), "请输入正文...")).setText("They sleep under the ice");
        int before = backend.getRequests().size();
        Thread.sleep(550); // ClickUtil's debounce
        ImageView back = editor.findViewById(R.id.img_back);
        back.performClick();
        tapWord(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        TestBackend.await(editor::isFinishing);
        String sent = null;
        for (RecordedRequest request : backend.getRequests().subList(before, backend.getRequests().size())) {
            if (request.getPath().startsWith("/article/add_article")) {
                sent = URLDecoder.decode(request.getBody().clone().readUtf8(), "UTF-8");
            }
        }
        assertNotNull("the draft is sent", sent);
        assertTrue(sent, sent.contains("title=Dragons of the north") && sent.contains("They sleep under the ice"));
        assertTrue("the saved editor closes", editor.isFinishing());
    }
}
