/*
 * Drives the game detail screen under Robolectric against the test backend, one game id per test.
 * open() builds a plain caller, lets GameDetailActivity.start build the intent, replays that
 * intent into a resumed GameDetailActivity and waits for the game's name before returning it. Each
 * test then reads views, taps them or delivers a new intent, waiting through TestBackend.await on
 * the state it then asserts. The controller field is shared between open() and close(), so every
 * activity a test opens is torn down after it.
 */
package com.aldano.gamefy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.Comment;
import com.aldano.gamefy.ui.view.ProgressLoadButton;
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
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game detail screen as GameDetailActivity.start opens it, with the game the server gives. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityTest {
    /**
     * Set only by open(); stays null in a test that fails before open() builds the screen.
     */
    private ActivityController<GameDetailActivity> controller;

    @Before
    public void grant() throws Exception {
        // Called for its side effect before any screen is built; the GamesCenterActivityTest setup
        // uses the same call to obtain the backend stub.
        TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        // Grants every permission the app's manifest requests, so the screen's permission checks
        // pass without a prompt.
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @After
    public void close() {
        if (controller != null) {
            // Drives the detail screen through the rest of its lifecycle so that its listeners and
            // requests do not run on into the next test.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Takes the game id and the name that id's server answer carries. Both are needed, because the
     * method only returns once that name is on screen.
     */
    private GameDetailActivity open(int gid, String name) throws Exception {
        // A throwaway started Activity gives GameDetailActivity.start a context to launch from;
        // the launch is only recorded, and getNextStartedActivity below hands back the intent
        // start() built.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        GameDetailActivity.start(caller, gid, 0);
        // The lifecycle stops at resume without visible(), so the window is never attached or
        // drawn; the tests read views and call performClick directly.
        controller = Robolectric.buildActivity(GameDetailActivity.class, shadowOf(caller).getNextStartedActivity())
                .create().start().postCreate(null).resume();
        GameDetailActivity detail = controller.get();
        // contentEquals compares the CharSequence as shown, since getText need not return a
        // String.
        TestBackend.await(() -> name.contentEquals(((TextView) detail.findViewById(R.id.game_name)).getText()));
        assertEquals(name, ((TextView) detail.findViewById(R.id.game_name)).getText().toString());
        return detail;
    }

    @Test
    public void theTagRowShowsTheGamesOwnTags() throws Exception {
        GameDetailActivity detail = open(64, "Found Game Two");
        ViewGroup tags = detail.findViewById(R.id.hr_tabs);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            shown.add(((TextView) tags.getChildAt(i)).getText().toString());
        }
        // Order matters: the tag row's children must carry the game's two tags in this order, and
        // no other views.
        assertEquals(Arrays.asList("Test tag RPG", "Test tag Co-op"), shown);
    }

    @Test
    public void theFirstCommentShowsWithTheGamesCommentCountWhicheverReplyComesFirst() throws Exception {
        // backend/comment/comment_list.json gives two comments; game 64 counts 2.
        GameDetailActivity detail = open(64, "Found Game Two");
        TextView more = detail.findViewById(R.id.txt_more_comment);
        // Only the count suffix is waited for, so the check holds whether the comment list or the
        // game's count arrives first; the full text is asserted next.
        TestBackend.await(() -> more.getText().toString().endsWith("(2)"));
        assertEquals("查看所有评论(2)", more.getText().toString());
    }

    @Test
    public void thePreviewStripShowsTheGamesOwnScreenshots() throws Exception {
        GameDetailActivity detail = open(64, "Found Game Two");
        // backend/game/game_detail/gid=64.json gives two screenshots.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_prepic)).getAdapter().getItemCount());
    }

    @Test
    public void aCommentWrittenAfterAClosedReplyIsAPlainCommentWithItsScore() throws Exception {
        GameDetailActivity detail = open(64, "Found Game Two");
        // UserManager.ins() hands back the same instance across tests, so the signed-in uid is
        // cleared in finally even when an assertion fails.
        UserManager.ins().loginUser.setUid("9001");
        try {
            // Delivers a Comment, parsed by Gson with commentId 501 and uid 78, through the event
            // manager, with the signed-in user 9001 being someone else.
            EventManager.ins().sendEvent(12297, 0, 0, new Gson().fromJson("{\"commentId\":\"501\",\"uid\":\"78\"}", Comment.class));
            // Closing the input and then tapping the placeholder reopens it; the score bar being
            // visible shows the reopened input is treated as a plain comment.
            detail.findViewById(R.id.ib_input_close).performClick();
            detail.findViewById(R.id.rl_temp_input).performClick();
            assertEquals(View.VISIBLE, detail.findViewById(R.id.start_score).getVisibility());
        } finally {
            UserManager.ins().loginUser.setUid(null);
        }
    }

    @Test
    public void theScreenOpenedAgainForAnotherGameShowsThatGame() throws Exception {
        GameDetailActivity detail = open(64, "Found Game Two");
        // newIntent reaches the same activity instance, so detail and its views stay valid and
        // must now show game 65 instead of 64.
        controller.newIntent(new Intent(detail, GameDetailActivity.class).putExtra("gid", 65));
        TextView name = detail.findViewById(R.id.game_name);
        TestBackend.await(() -> "Untagged Game".contentEquals(name.getText()));
        assertEquals("Untagged Game", name.getText().toString());
    }

    @Test
    public void theScreenOpenedAgainForAGameWithoutCommentsDropsThePreviousGamesComment() throws Exception {
        GameDetailActivity detail = open(64, "Found Game Two");
        // Waiting until the first game's comment is shown makes the GONE state later a change made
        // by the new intent, not the screen's starting state.
        TestBackend.await(() -> detail.findViewById(R.id.rl_comment).getVisibility() == View.VISIBLE);
        // backend/comment/comment_list/gid=65.json gives no comments.
        controller.newIntent(new Intent(detail, GameDetailActivity.class).putExtra("gid", 65));
        TestBackend.await(() -> detail.findViewById(R.id.rl_comment).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_empty_comment).getVisibility());
    }

    @Test
    public void aFailedDownloadIsToldAndTheButtonOffersTheDownloadAgain() throws Exception {
        // backend/game/game_detail/gid=66.json downloads from a port where nothing listens.
        GameDetailActivity detail = open(66, "Download Game");
        ProgressLoadButton button = detail.findViewById(R.id.game_download);
        button.performClick();
        TestBackend.await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(ProgressLoadButton.STATE_DOWNLOAD, button.getState());
        // A second tap starts the download again (its 开始下载 toast).
        int before = ShadowToast.shownToastCount();
        button.performClick();
        TestBackend.await(() -> ShadowToast.shownToastCount() > before);
        assertTrue(ShadowToast.shownToastCount() > before);
    }

    @Test
    public void theCommentTabTappedAgainAfterMoreCommentsReloadsFromTheFirstComment() throws Exception {
        GameDetailActivity detail = open(64, "Found Game Two");
        // The adapter is fetched once; the awaits below read its live item count.
        RecyclerView.Adapter<?> rows = ((RecyclerView) detail.findViewById(R.id.rv_comment)).getAdapter();
        detail.findViewById(R.id.tab_comment).performClick();
        TestBackend.await(() -> rows.getItemCount() >= 2);
        int shown = rows.getItemCount();
        // Loads the next page directly; the two comments of the fixture make the count grow by
        // exactly 2.
        detail.onLoadMore(null);
        TestBackend.await(() -> rows.getItemCount() == shown + 2);
        List<RecordedRequest> asked = TestBackend.get().getRequests();
        // Requests recorded up to now are skipped below, so only the reload caused by leaving and
        // re-entering the comment tab is inspected.
        int before = asked.size();
        detail.findViewById(R.id.tab_content).performClick();
        detail.findViewById(R.id.tab_comment).performClick();
        TestBackend.await(() -> asked.stream().skip(before).anyMatch(r -> r.getPath().startsWith("/comment/comment_list")));
        // The body is cloned before reading because reading an Okio buffer consumes it; the
        // recorded request keeps its body for later reads.
        String reload = asked.stream().skip(before).filter(r -> r.getPath().startsWith("/comment/comment_list"))
                .findFirst().get().getBody().clone().readUtf8();
        // The body is the failure message, so a wrong paging offset shows what was actually sent.
        assertTrue(reload, reload.contains("start=0"));
    }

    @Test
    public void aGameWithoutTagsHidesTheTagRow() throws Exception {
        GameDetailActivity detail = open(65, "Untagged Game");
        assertEquals(View.GONE, detail.findViewById(R.id.ll_tabs).getVisibility());
    }
}
