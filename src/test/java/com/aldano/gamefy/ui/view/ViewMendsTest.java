package com.aldano.gamefy.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.Category;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.ui.activity.InformationDetailActivity;
import com.aldano.gamefy.ui.activity.LiveActivity;
import com.aldano.gamefy.ui.activity.LiveListActivity;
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
import java.util.Arrays;
import java.util.List;

/**
 * Views of issue 56 as the program shows them, against the backend stand-in
 * (src/test/resources/backend).
 */
@RunWith(RobolectricTestRunner.class)
public class ViewMendsTest {
    private Application application;
    private ActivityController<LiveActivity> entered;

    @Before
    public void grant() throws Exception {
        TestBackend.get();
        application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @After
    public void leave() {
        if (entered != null) {
            entered.pause().stop().destroy();
        }
        UserManager.ins().saveUserInfo(null);
    }

    /** Lets the replies arrive and the screen lay them out. */
    private static void run(View screen) throws Exception {
        Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (screen != null) {
                screen.draw(new Canvas(frame));
            }
            Thread.sleep(20);
        }
    }

    /** A tap, after ClickUtil's 500 ms debounce of the previous one. */
    private static void tap(View view) throws Exception {
        Thread.sleep(600);
        view.performClick();
    }

    private static <V extends View> V first(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Enters the first room of the live category "Test games", as its list opens it. */
    private LiveActivity enterRoom() throws Exception {
        Category category = new Category();
        category.setGid(7);
        category.setName("Test games");
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class,
                new Intent(application, LiveListActivity.class).putExtra("category_object", category)).setup().get();
        run(null);
        tap(((RecyclerView) list.findViewById(R.id.rv_live)).getChildAt(0));
        entered = Robolectric.buildActivity(LiveActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        run(entered.get().getWindow().getDecorView());
        return entered.get();
    }

    /** The comment lines a dynamic's comment view shows. */
    private static List<String> lines(DynamicCommentView comments) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = comments.findViewById(R.id.rv_comment);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getVisibility() == View.VISIBLE) {
                TextView text = first(row, TextView.class);
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * On the anchor tab, a signed-in viewer comments on a dynamic of which three of five comments
     * show, then taps "more": every comment shows once, the new one after those shown before.
     */
    @Test
    public void anchorDynamicShowsEachCommentOnceAfterPostingAndShowingMore() throws Exception {
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\",\"nickname\":\"Tester\"}"));
        LiveActivity room = enterRoom();
        View screen = room.getWindow().getDecorView();
        SlidingTabLayout tabs = first(screen, SlidingTabLayout.class);
        tap(tabs.getTitleView(1));
        run(screen);
        // The anchor's page: its header, then the dynamics, scrolled to the first one.
        View page = TestBackend.find(screen, "Welcome");
        while (!(page instanceof RecyclerView)) {
            page = (View) page.getParent();
        }
        ((RecyclerView) page).scrollToPosition(1);
        run(screen);
        DynamicCommentView comments = first(screen, DynamicCommentView.class);
        run(screen);
        assertEquals(3, lines(comments).size());

        View row = (View) comments.getParent();
        tap(row.findViewById(R.id.tv_comment));
        View popup = shadowOf(application).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_input)).setText("Hello anchor");
        tap(popup.findViewById(R.id.btn_send));
        run(screen);
        tap(comments.findViewById(R.id.tv_more));
        run(screen);

        assertEquals(Arrays.asList("Fan 1: First", "Fan 2: Second", "Fan 3: Third", "Tester: Hello anchor",
                "Fan 4: Fourth", "Fan 5: Fifth"), lines(comments));
    }

    /**
     * A signed-in reader collects an article with 12,345 collections: the count goes on showing in
     * the short form the article opened with.
     */
    @Test
    public void collectingAnArticleKeepsItsCountInTheShortForm() throws Exception {
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\",\"nickname\":\"Tester\"}"));
        Intent intent = new Intent(application, InformationDetailActivity.class).putExtra("iid", 105);
        InformationDetailActivity article = Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
        View screen = article.getWindow().getDecorView();
        TestBackend.await(() -> TestBackend.find(screen, "Test news: a much-collected headline") != null);
        InformationDetailHeadView head = first(screen, InformationDetailHeadView.class);
        TextView count = head.findViewById(R.id.tv_collect_count);
        assertEquals("1.23万", count.getText().toString());

        tap(head.findViewById(R.id.ll_collect));
        TestBackend.await(() -> TestBackend.get().getRequests().stream()
                .anyMatch(request -> request.getPath().startsWith("/collect/add_collect")));
        run(screen);
        assertEquals("1.23万", count.getText().toString());
    }
}
