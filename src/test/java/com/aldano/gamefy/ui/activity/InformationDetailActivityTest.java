/*
 * Opens InformationDetailActivity under Robolectric with an "iid" extra and checks what it shows
 * and how it reacts to comment and collect taps. The texts helpers walk the window's visible view
 * tree and gather each non-empty TextView text. Tests poll with TestBackend.await until loaded
 * content appears, because the replies arrive asynchronously. Tests that sign a user in rely on
 * the After method to clear UserManager's saved user, so each test starts signed out.
 */
package com.aldano.gamefy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.ui.view.InformationDetailHeadView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The article screen that a game's related articles open (InformationDetailActivity.start(context, aid)):
 * the head shows the article's title and its body, the list its comments.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationDetailActivityTest {

    /** The reader logs out. */
    @After
    public void logOut() {
        // UserManager.ins() keeps its user between tests in the same run, so the user is cleared
        // after each one.
        UserManager.ins().saveUserInfo(null);
    }

    /**
     * Walks the tree depth-first. A view that is INVISIBLE or GONE is skipped along with its whole
     * subtree, since its children cannot be seen either.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Starts at the decor view, so the texts come in tree order from the whole activity window.
     */
    private static List<String> texts(InformationDetailActivity activity) {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    @Test
    public void showsTheArticleTitleBodyAndComments() throws Exception {
        // Called for its effect before the screen is built; its return value is not used.
        TestBackend.get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationDetailActivity.class).putExtra("iid", 101);
        final InformationDetailActivity article = Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
        // The title only appears once the article reply has been handled, so the test polls for
        // it.
        TestBackend.await(() -> texts(article).contains("Test news: a made-up headline"));
        List<String> shown = texts(article);
        // The body is matched as a substring of the joined list, so it passes even if its view
        // holds more text. On failure, the message prints everything that was shown.
        assertTrue(shown.toString(), shown.toString().contains("The made-up body of the news."));
        final RecyclerView list = article.findViewById(R.id.rv_comment);
        // Waits until the adapter holds four items.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 4);
        // texts() only sees rows that are attached, so position 2 is scrolled in and the looper
        // drained to lay it out.
        list.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(article).contains("A made-up second comment"));
    }

    @Test
    public void aCommentOnAnArticleThatFailedToLoadStaysInTheInput() throws Exception {
        TestBackend.get();
        // Signs a user in, so the send tap below is made by a signed-in reader.
        UserManager.ins().saveUserInfo(new Gson().fromJson("{\"uid\":\"1001\",\"nickname\":\"Ann\"}", User.class));
        // The server no longer has article 404; its comments still load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationDetailActivity.class).putExtra("iid", 404);
        final InformationDetailActivity article = Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
        final RecyclerView list = article.findViewById(R.id.rv_comment);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 4);
        // Fifty rounds of idle plus 10 ms sleep give the article request about half a second to
        // fail and be handled on the main thread.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        article.findViewById(R.id.rl_input_touch).performClick();
        EditText input = article.findViewById(R.id.et_input);
        input.setText("A made-up comment");
        // Taps are debounced for 500 ms.
        Thread.sleep(600);
        article.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The text is still in the input, so the comment was neither sent nor cleared.
        assertEquals("A made-up comment", input.getText().toString());
    }

    /**
     * A signed-in reader collects an article with 12,345 collections: the count goes on showing in
     * the short form the article opened with.
     */
    @Test
    public void collectingAnArticleKeepsItsCountInTheShortForm() throws Exception {
        TestBackend.get();
        // User.formatUser builds the user from a JSON string; this reader has uid 42.
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\",\"nickname\":\"Tester\"}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationDetailActivity.class).putExtra("iid", 105);
        final InformationDetailActivity article = Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
        View screen = article.getWindow().getDecorView();
        // The head is laid out only after the article loads, so the test polls until the
        // headline's view can be found.
        TestBackend.await(() -> TestBackend.find(screen, "Test news: a much-collected headline") != null);
        View head = TestBackend.find(screen, "Test news: a much-collected headline");
        // Climbs from the headline's view up its parents to the enclosing head view, so the count
        // below is read inside that head.
        while (!(head instanceof InformationDetailHeadView)) {
            head = (View) head.getParent();
        }
        TextView count = head.findViewById(R.id.tv_collect_count);
        // 12,345 shows in units of 万 (ten thousand): 12345 / 10000 = 1.2345, which displays as
        // 1.23万.
        assertEquals("1.23万", count.getText().toString());

        // Taps are debounced for 500 ms.
        Thread.sleep(600);
        head.findViewById(R.id.ll_collect).performClick();
        // Waits until the recorded requests include the collect call, so the tap is known to have
        // been sent.
        TestBackend.await(() -> TestBackend.get().getRequests().stream()
                .anyMatch(request -> request.getPath().startsWith("/collect/add_collect")));
        // About half a second of looper draining lets the collect reply be handled before the
        // count is read again.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("1.23万", count.getText().toString());
    }
}
