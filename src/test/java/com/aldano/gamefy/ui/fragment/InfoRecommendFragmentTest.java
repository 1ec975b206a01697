/*
 * Starts MainActivity against the BackendStub, waits until the news row is in the feed list, then
 * taps each kind of row and checks the screen it starts. The private helpers walk the view tree:
 * texts gathers visible non-empty texts, find returns the first visible text view with given text
 * or the first view of a type, row scrolls the list one position at a time until a title shows and
 * climbs to that row, and open taps the row, checks the class of the next started activity and
 * builds it from the recorded Intent. asked searches the stub's recorded requests by path and
 * body. Two more tests check the update notice's three-second timeout and that scrolling asks for
 * the page after six items.
 */
package com.aldano.gamefy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ClipDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.backend.BackendStub;
import com.aldano.backend.TestBackend;
import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.game.ui.view.LSWebView;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.ui.activity.GameInformationDetailActivity;
import com.aldano.gamefy.ui.activity.MainActivity;
import com.aldano.gamefy.ui.activity.SpecailTopicActivity;
import com.aldano.gamefy.ui.view.GameInformationDetailHeadView;
import com.aldano.gamefy.ui.view.StartProgressCustomView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The information tab's feed as the program starts it: each kind of row opens its screen with that
 * row's data, and scrolling to the end asks for the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoRecommendFragmentTest {
    private BackendStub backend;
    private MainActivity main;

    @Before
    public void startMain() throws Exception {
        backend = TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // row returns null until the list has an adapter and the row is bound, so this wait also
        // covers the first page arriving.
        TestBackend.await(() -> row("Test news: a made-up headline") != null);
    }

    @After
    public void signOut() {
        // Only the posting test saves a user; clearing after every test keeps the others signed
        // out.
        UserManager.ins().saveUserInfo(null);
    }

    private static void texts(View view, List<String> out) {
        // A view that is not VISIBLE is skipped with its whole subtree, so only texts a user could
        // see are collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static TextView find(View view, String text) {
        // contentEquals compares against the CharSequence directly, so styled text matches without
        // a toString call.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth first in child order; the first match found wins.
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The feed's row showing the text, scrolled into view. */
    private View row(String title) {
        RecyclerView list = main.findViewById(R.id.rv_community);
        // The adapter's count is read again on each pass; a null list or adapter ends the loop
        // with null, which the setup's wait relies on.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // Scrolling and then idling the looper lays out position i before it is searched.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            TextView text = find(list, title);
            if (text != null) {
                View row = text;
                ViewParent parent = row.getParent();
                // Climbs from the matched text to the list's direct child, the row view that takes
                // the click.
                while (parent != list) {
                    row = (View) parent;
                    parent = row.getParent();
                }
                return row;
            }
        }
        return null;
    }

    /** Taps the row as a user does and opens the screen it starts. */
    private <T extends Activity> T open(String title, Class<T> type) {
        // row must find the title, or performClick is called on null.
        row(title).performClick();
        // The tap only records the Intent; building the target activity from it means the screen
        // gets exactly the extras the row passed.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private boolean asked(String path, String param) {
        for (RecordedRequest request : backend.getRequests()) {
            if (request.getPath().startsWith(path) && request.getBody().clone().readUtf8().contains(param)) {
                return true;
            }
        }
        return false;
    }

    /** The first view of the given type in the tree. */
    private static <T extends View> T find(View view, Class<T> type) {
        // The view itself is checked before its children, so a matching root is returned.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> textsAt(RecyclerView list, int position) {
        // Scrolling and idling lays out the row, since findViewByPosition returns null for a
        // position that is not laid out and texts would fail on it.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        texts(list.getLayoutManager().findViewByPosition(position), out);
        return out;
    }

    @Test
    public void theFirstPageShowsHowManyItemsItBroughtForThreeSeconds() throws Exception {
        // The notice text gives the six items of the first page.
        TextView notice = find(main.getWindow().getDecorView(), "为您推荐6条更新");
        assertTrue(notice != null && notice.isShown());
        // idleFor advances the main looper's clock by three seconds, running the delayed hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, notice.getVisibility());
    }

    @Test
    public void newsRowOpensTheArticleWithItsTitleBodyAndComments() throws Exception {
        GameInformationDetailActivity article = open("Test news: a made-up headline", GameInformationDetailActivity.class);
        final RecyclerView list = article.findViewById(R.id.rv_comment);
        // the head, the two comments of the answer and the load-more footer
        TestBackend.await(() -> list.getAdapter().getItemCount() == 4);
        GameInformationDetailHeadView head = find(list, GameInformationDetailHeadView.class);
        // the head fills in once the article's own answer has come
        TestBackend.await(() -> ((TextView) head.findViewById(R.id.txt_title)).getText().length() > 0);
        assertEquals("Test news: a made-up headline", ((TextView) head.findViewById(R.id.txt_title)).getText().toString());
        // once its page has loaded, the body goes to the article page
        LSWebView body = head.findViewById(R.id.contentWebView);
        // Calls the chrome client as a fully loaded page would; only then is the body handed to
        // the page through a javascript: URL.
        shadowOf(body).getWebChromeClient().onProgressChanged(body, 100);
        String script = shadowOf(body).getLastLoadedUrl();
        // The URL is the assertion message, so a failure shows what was loaded.
        assertTrue(script, script.startsWith("javascript:getArticleDetail(") && script.contains("The made-up body of the news."));
        // the related articles show their own dates
        TestBackend.await(() -> textsAt(list, 0).contains("Related: another made-up story"));
        // Position 0 is the head, which holds the related articles; positions 1 and 2 are the two
        // comments.
        List<String> headTexts = textsAt(list, 0);
        assertTrue(headTexts.toString(), headTexts.contains("Related: another made-up story") && !headTexts.contains("1969-12-22"));
        assertTrue(textsAt(list, 1).contains("A made-up first comment"));
        assertTrue(textsAt(list, 2).contains("A made-up second comment"));
    }

    @Test
    public void aSignedInReaderPostsACommentOnTheArticle() throws Exception {
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\"}"));
        final GameInformationDetailActivity article = open("Test news: a made-up headline", GameInformationDetailActivity.class);
        TestBackend.await(() -> texts(article).contains("我也说一句") && ((RecyclerView) article.findViewById(R.id.rv_comment)).getAdapter().getItemCount() == 4);
        // Tapping the touch area opens the input row.
        article.findViewById(R.id.rl_input_touch).performClick();
        assertEquals(View.VISIBLE, article.findViewById(R.id.ll_input).getVisibility());
        ((TextView) article.findViewById(R.id.et_input)).setText("My made-up reply");
        Thread.sleep(600);
        article.findViewById(R.id.btn_send).performClick();
        // The form body is URL-encoded, so the spaces of the reply are sent as plus signs.
        TestBackend.await(() -> asked("/comment/add_comment", "My+made-up+reply"));
        assertTrue(asked("/comment/add_comment", "My+made-up+reply"));
    }

    @Test
    public void topicRowOpensTheTopicWithItsGamesAndStars() throws Exception {
        final SpecailTopicActivity topic = open("Test topic: made-up picks", SpecailTopicActivity.class);
        TestBackend.await(() -> texts(topic).contains("Made-up Racer"));
        RecyclerView list = topic.findViewById(R.id.rv_community);
        assertTrue(textsAt(list, 0).contains("A made-up topic of two games"));
        assertTrue(textsAt(list, 2).contains("Made-up Farm"));
        // a score of 7 out of 10: three full stars and a half one
        StartProgressCustomView stars = find(topic.getWindow().getDecorView(), StartProgressCustomView.class);
        // A ClipDrawable level runs from 0 to 10000; a score of 7 out of 10 is 3.5 of five stars,
        // so the third star is full at 10000 and the fourth is half at 5000.
        assertEquals(10000, ((ClipDrawable) ((ImageView) stars.findViewById(R.id.start3)).getDrawable()).getLevel());
        assertEquals(5000, ((ClipDrawable) ((ImageView) stars.findViewById(R.id.start4)).getDrawable()).getLevel());
    }

    @Test
    public void webRowOpensItsPage() throws Exception {
        GeneralWebActivity web = open("Test web page: a made-up guide", GeneralWebActivity.class);
        WebView page = web.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1/pages/guide.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void scrollingToTheEndAsksForTheNextPage() throws Exception {
        RecyclerView list = main.findViewById(R.id.rv_community);
        // the first page holds six items; the next one starts after them
        assertTrue(!asked("/home/home_page", "start=6"));
        // Scrolls 400 pixels a pass, at most 20 passes, and stops as soon as the request for
        // start=6 is recorded; the short sleep lets work off the main thread progress between
        // passes.
        for (int i = 0; i < 20 && !asked("/home/home_page", "start=6"); i++) {
            list.scrollBy(0, 400);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(asked("/home/home_page", "start=6"));
    }
}
