/*
 * Drives single esports screens under Robolectric. Each test signs a user in, builds the screen
 * from the Intent its caller would build, and waits on the test backend until the expected texts
 * appear in the visible view tree. open() ties these steps together, and texts() walks the
 * window's decor view for what a user could read. The controller field holds the running screen so
 * destroyScreen() can tear it down after every test. Some tests then click or type on the screen
 * and check either the next started Intent or the requests the backend recorded.
 */
package com.aldano.game.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldano.backend.BackendStub;
import com.aldano.backend.TestBackend;
import com.aldano.game.R;
import com.aldano.game.server.entry.Circle;
import com.aldano.game.server.entry.OnlineMatch;
import com.aldano.game.server.entry.Team;
import com.aldano.game.util.BrowserUtil;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.User;
import com.aldano.library.runtime.event.EventManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * The esports screens whose headers and editors come from layouts of their own, each started with
 * the Intent its caller builds, signed in, against the tests' backend data.
 */
@RunWith(RobolectricTestRunner.class)
public class EsportsScreensTest {
    /**
     * One backend instance is shared by every test of the class; the topic post test reads its
     * recorded requests to check what was sent.
     */
    private static BackendStub backend;
    /**
     * Each test sets this, through open() or directly, because destroyScreen() calls it with no
     * null check.
     */
    private ActivityController<? extends Activity> controller;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestBackend.get();
    }

    @After
    public void destroyScreen() {
        // Takes the screen through the rest of its lifecycle, so no screen from this test is still
        // resumed when the next test starts.
        controller.pause().stop().destroy();
    }

    /**
     * Collects the non-empty texts of every visible TextView under the view, depth first in child
     * order. A view that is GONE or INVISIBLE hides its whole subtree, because the walk stops
     * there. It appends to the given list and returns it, so a call with a fresh list gives a new
     * snapshot. For example, a visible group holding a TextView "1234" and a hidden TextView "x"
     * yields ["1234"].
     */
    static List<String> texts(View view, List<String> texts) {
        if (view.getVisibility() == View.VISIBLE) {
            // Empty texts are skipped, so a TextView that has not been filled adds nothing.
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

    /** Signs in, starts the screen with the intent and waits until it shows all the texts. */
    private Activity open(Intent intent, String... expected) throws Exception {
        // Every screen opened here runs for signed-in user 42. The user is saved before the screen
        // is built, so it is in place from the screen's first lifecycle call.
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\",\"nickname\":\"Tester\"}"));
        // The activity class is looked up from the Intent's component, so an Intent captured from
        // a caller's startActivity works the same as one built here. setup() takes the screen
        // through create, start and resume to a visible window.
        controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        final View root = controller.get().getWindow().getDecorView();
        final List<String> wanted = Arrays.asList(expected);
        // Backend answers arrive asynchronously, so the expected texts are awaited, and each check
        // walks a fresh list.
        TestBackend.await(() -> texts(root, new ArrayList<String>()).containsAll(wanted));
        List<String> shown = texts(root, new ArrayList<String>());
        // Checked again after the wait, so a failure message lists the texts the screen did show.
        assertTrue(shown.toString(), shown.containsAll(wanted));
        return controller.get();
    }

    @Test
    public void coinsDetailShowsTheBalanceOverTheCoinEntries() throws Exception {
        // The balance is saved before the screen opens, so the expected "1234" can come from the
        // stored value.
        UserManager.ins().saveBalance(1234);
        // PersonalCenterActivity starts it with a plain intent.
        open(new Intent(RuntimeEnvironment.getApplication(), CoinsDetailActivity.class),
                "1234", "Daily sign-in reward", "+50", "Stake on a guess", "-20");
    }

    @Test
    public void myGuessShowsTheStatisticsOverTheGuesses() throws Exception {
        // The Intent has no extras, so the counts and the guess rows must all come from the
        // backend data.
        open(new Intent(RuntimeEnvironment.getApplication(), MyGuessActivity.class),
                "3", "30", "120", "Team A vs Team B", "Team D wins");
    }

    @Test
    public void onlineMatchShowsThePlayerOverTheLeagues() throws Exception {
        // "Tester" is the nickname open() saved, so this checks that the player header shows the
        // signed-in user.
        open(new Intent(RuntimeEnvironment.getApplication(), OnlineMatchActivity.class),
                "Tester", "游戏ID：PlayerOne", "Spring Cup", "Summer Cup", "5/32");
    }

    @Test
    public void topicDetailShowsTheTopicItsBlocksAndReplies() throws Exception {
        // A topic row of the circle lists, as BrowserUtil.toTopicDetail passes it on.
        Circle circle = new Gson().fromJson("{\"id\":31,\"goodCount\":5,\"contentData\":{\"list\":["
                + "{\"type\":1,\"content\":\"Block of topic text\"},{\"type\":2,\"content\":\"http://img.example/a.png\"}]}}", Circle.class);
        // A plain Activity hosts the call. Its shadow records the Intent that BrowserUtil starts,
        // and open() then runs that Intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserUtil.toTopicDetail(host, circle);
        // The Circle holds only the topic's id, like count and content blocks, so the author,
        // title and plate texts must come from the backend. The image block adds no text to check.
        Activity activity = open(shadowOf(host).getNextStartedActivity(),
                "Topic Author", "Topic title from server", "Block of topic text", "来自 Test Plate");
        // The replies follow the topic's header: the user scrolls down to them.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_topicList);
        // A RecyclerView only creates views for rows near the visible area. Scrolling to the last
        // adapter position makes it bind the reply rows so texts() can find them.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        final View root = activity.getWindow().getDecorView();
        // The reply rows bind on a later layout pass, so their text is awaited rather than read at
        // once.
        TestBackend.await(() -> texts(root, new ArrayList<String>()).contains("Second reply by the author"));
        List<String> shown = texts(root, new ArrayList<String>());
        assertTrue(shown.toString(), shown.contains("Replier One") && shown.contains("Second reply by the author"));
    }

    @Test
    public void battleDetailShowsBothTeamsAndTheirPairedPlayers() throws Exception {
        // OnlineMatchDetailActivity opens a battle of its league so.
        OnlineMatch match = new Gson().fromJson("{\"leagueId\":3}", OnlineMatch.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Arguments 2 and 7 are passed as the caller passes them, and the league id travels inside
        // the OnlineMatch.
        AgainstDetailActivity.start(host, 2, 7, match);
        open(shadowOf(host).getNextStartedActivity(), "Red Foxes", "Blue Owls", "Fox One", "Owl Two");
    }

    @Test
    public void postTopicSendsTheTitleAndTextToTheSection() throws Exception {
        // CircleTopicActivity starts it with the section's id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostTopicActivity.class);
        // Section id 3 must reach the request as fid=3, as the assertion below checks.
        intent.putExtra("section_id", 3);
        // No texts are expected, so open() only signs in and builds the screen.
        Activity activity = open(intent);
        ((EditText) activity.findViewById(R.id.et_title)).setText("My new topic");
        // The body editor is the first child of the first child of the et_rich container, so a
        // change to that nesting breaks these casts.
        EditText body = (EditText) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.et_rich)).getChildAt(0)).getChildAt(0);
        // The hint confirms the right EditText was found before the test types into it.
        assertEquals(activity.getString(R.string.circle_edit_content_hint_text), body.getHint().toString());
        body.setText("Text of the topic");
        // Sending finishes the screen, so isFinishing() is awaited as the sign that the post went
        // out.
        activity.findViewById(R.id.btn_send).performClick();
        TestBackend.await(activity::isFinishing);
        // This stays empty if no topic_add request was recorded, and the assertion then fails with
        // an empty message.
        String sent = "";
        for (RecordedRequest request : backend.getRequests()) {
            // The backend is shared across tests, so the last matching request wins. The body is
            // cloned because readUtf8 consumes the buffer it reads.
            if (request.getPath().startsWith("/sns/topic_add")) {
                sent = request.getBody().clone().readUtf8();
            }
        }
        // The body is form-encoded, so spaces appear as '+'. The topic text is matched without its
        // field name.
        assertTrue(sent, sent.contains("fid=3") && sent.contains("title=My+new+topic") && sent.contains("Text+of+the+topic"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void postTopicStripsAnEmojiTypedAfterLeadingSpaces() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostTopicActivity.class);
        intent.putExtra("section_id", 3);
        Activity activity = open(intent);
        EditText body = (EditText) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.et_rich)).getChildAt(0)).getChildAt(0);
        // Two leading spaces come first, then text, and the cursor moves to the end so the append
        // below acts like typing there.
        body.setText("  Text");
        body.setSelection(body.length());
        // U+2600 is appended after the text, and the editor must drop it, leaving the string
        // unchanged.
        body.getText().append("\u2600");
        assertEquals("  Text", body.getText().toString());
    }

    @Test
    public void shopShowsTheCoinCategoriesWithTheirGoods() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // ShopActivity.start builds the Intent, so the test runs the same launch that callers use.
        ShopActivity.start(host);
        open(shadowOf(host).getNextStartedActivity(), "Coin category A", "Coin goods A2", "Coin category B", "Coin goods B1");
    }

    @Test
    public void marinesDetailShowsThePlayersOfATeamWithNoRoundsYet() throws Exception {
        // The screen is started with the team; a new team's detail holds its players but no rounds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarinesDetailActivity.class);
        // The Team holds only id 9 and its name, so the player names must come from the backend,
        // and no round texts are expected.
        intent.putExtra("team", new Gson().fromJson("{\"id\":9,\"name\":\"Young Marines\"}", Team.class));
        open(intent, "Young Marines", "Marine One", "Marine Two");
    }

    @Test
    public void myMatchHelpOpensTheExplanationPage() throws Exception {
        Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), MyMatchActivity.class));
        // The help button must start H5Activity. A missing Intent is compared as null, so the
        // failure reads as a class mismatch rather than a NullPointerException.
        activity.findViewById(R.id.ib_help).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void shopKeepsTheCreditsTheServerSentForTheGoodsPriceCheck() throws Exception {
        // GoodsDetailActivity weighs a score goods' price against getScore().
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"77\",\"nickname\":\"Scorer\"}"));
        // The screen is built directly rather than through open(), because only the score is
        // awaited. User 77, not open()'s user 42, is signed in.
        controller = Robolectric.buildActivity(ShopActivity.class).setup();
        // Nothing in the test saves a score, so the value 350 must come from the backend through
        // the shop screen.
        TestBackend.await(() -> UserManager.ins().getScore() == 350);
        assertEquals(350, UserManager.ins().getScore());
    }

    @Test
    public void myOrderListsTheReservedMatchesAndTheReplays() throws Exception {
        // PersonalCenterActivity starts it with a plain intent; its second tab lists the replays.
        open(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class),
                "Reserved match one", "Reserved match two", "Replay match one", "Replay match two");
    }

    @Test
    public void redPacketsShowTheTaskTextsOnceASignInReloadsTheBalance() throws Exception {
        // Signed out, the balance lookup is refused and the task texts are hidden.
        UserManager.ins().saveUserInfo(null);
        // The user is cleared before the screen is built, so the screen's first balance load runs
        // with no user.
        controller = Robolectric.buildActivity(MyRedPacketsActivity.class).setup();
        View task = controller.get().findViewById(R.id.tvTaskReward);
        // The task text must first become GONE, so the final check shows that the sign-in made it
        // visible again.
        TestBackend.await(() -> task.getVisibility() == View.GONE);
        // PhoneLoginActivity announces the sign-in with event 4097.
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\",\"nickname\":\"Tester\"}"));
        // Only the event is sent, with zero arguments and no object. The screen must reload from
        // it, since nothing else restarts its load.
        EventManager.ins().sendEvent(4097, 0, 0, null);
        View root = controller.get().getWindow().getDecorView();
        // The reload is asynchronous, so the task text is awaited before the asserting walk.
        TestBackend.await(() -> texts(root, new ArrayList<String>()).contains("任务奖励：5"));
        assertTrue(texts(root, new ArrayList<String>()).toString(), texts(root, new ArrayList<String>()).contains("任务奖励：5"));
    }
}
