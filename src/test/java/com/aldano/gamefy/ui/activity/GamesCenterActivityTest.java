/*
 * Exercises the games centre reached the way a user reaches it. Setup starts MainActivity,
 * switches its TabHost to index 3, taps the games entry and builds GamesCenterActivity from the
 * intent that tap recorded, then waits for the first game row. Tests go on from there into the
 * detail screen or find-game, building each next activity from the intent the previous screen
 * recorded. Every controller goes into a shared list that the teardown destroys, and the signed-in
 * uid is cleared. The helpers walk view trees for visible text, find the clickable view behind a
 * word, and read the backend stub's recorded requests for the parameters the screens sent.
 */
package com.aldano.gamefy.ui.activity;

import static com.aldano.backend.TestBackend.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.aldano.backend.BackendStub;
import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.ui.adapter.GameCenterAdapter;
import com.aldano.gamefy.ui.fragment.CommentFragment;
import com.aldano.gamefy.ui.popup.FilterLeftPopup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The games centre as a user reaches it, from the user tab: its banner and game rows, a row's
 * detail, and find-game with its filters.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesCenterActivityTest {
    /**
     * Holds each controller in the order it was built, main first, so closeScreens destroys every
     * activity a test opened, including those built inside the test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Kept for lastBody() and requests(), which scan the stub's recorded requests.
     */
    private BackendStub backend;
    private GamesCenterActivity centre;

    @Before
    public void openGamesCentre() throws Exception {
        backend = TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = new Intent(application, MainActivity.class);
        intent.addFlags(4325376);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        controllers.add(main);
        ((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // The user tab's content is built after the tab switch, so the entry is waited for before
        // it is tapped.
        TestBackend.await(() -> main.get().findViewById(R.id.user_center_game_rel) != null);
        main.get().findViewById(R.id.user_center_game_rel).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(GamesCenterActivity.class.getName(), next.getComponent().getClassName());
        // Built from the intent the tap recorded, not a hand-made one, so any extras the main
        // screen sets reach the centre.
        centre = start(Robolectric.buildActivity(GamesCenterActivity.class, next)).setup().get();
        TestBackend.await(() -> find(centre.getWindow().getDecorView(), "Test Game Alpha") != null);
        Thread.sleep(600);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // A user signed in by one test must not stay signed in for the next, since
        // UserManager.ins() hands back the same instance each time.
        UserManager.ins().loginUser.setUid(null);
    }

    /**
     * Registers the controller for teardown and returns it unchanged, so it can be chained into
     * the lifecycle calls.
     */
    private <T extends Activity> ActivityController<T> start(ActivityController<T> controller) {
        controllers.add(controller);
        return controller;
    }

    /**
     * Collects, depth first, the non-empty text of each TextView that is VISIBLE, together with
     * its descendants. An INVISIBLE or GONE view drops its whole subtree; for example, a visible
     * layout holding "A" and an invisible "B" yields [A]. Only the given view and those below it
     * are checked, not its ancestors.
     */
    static List<String> texts(View view, List<String> texts) {
        if (view.getVisibility() == View.VISIBLE) {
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

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView(), new ArrayList<String>());
    }

    /**
     * Climbs from a view to the RecyclerView's direct child, its row. The view must sit inside a
     * RecyclerView, or the climb leaves the view tree.
     */
    static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Returns the body of the last recorded request whose path starts with the prefix, or null
     * when there is none. Each body is cloned so reading it leaves the recorded buffer intact for
     * later calls.
     */
    private String lastBody(String path) {
        String body = null;
        for (RecordedRequest request : backend.getRequests()) {
            if (request.getPath().startsWith(path)) {
                body = request.getBody().clone().readUtf8();
            }
        }
        return body;
    }

    @Test
    public void showsTheBannerAndTheGamesAndARowOpensItsDetail() throws Exception {
        TestBackend.await(() -> centre.findViewById(R.id.iv_banner) != null);
        assertTrue(centre.findViewById(R.id.iv_banner) != null);
        assertTrue(texts(centre).toString(), texts(centre).contains("Test tag RPG"));
        // The row's parent is the list itself, since rowOf stops at the RecyclerView's direct
        // child.
        RecyclerView list = (RecyclerView) rowOf(find(centre.getWindow().getDecorView(), "Test Game Alpha")).getParent();
        // Scrolls to the last position so that row is bound and its text can be found.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestBackend.await(() -> find(list, "Test Game Beta") != null);
        assertTrue(find(list, "Test Game Beta") != null);

        rowOf(find(list, "Test Game Beta")).performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(GameDetailActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals(62, next.getIntExtra("gid", 0));
        // On a phone the detail's first frame (which builds its pager's pages) comes before the
        // server's answer; the stand-in answers at once, so that frame is drawn here first.
        ActivityController<GameDetailActivity2> detail = start(Robolectric.buildActivity(GameDetailActivity2.class, next))
                .create().start().postCreate(null).resume();
        // Sets the activity's decor field and calls makeVisible by reflection so the decor is
        // added to a window. doTraversal on the decor's parent then runs one measure, layout and
        // draw pass before the stubbed server's answer is handled.
        ReflectionHelpers.setField(detail.get(), "mDecor", detail.get().getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(detail.get(), "makeVisible");
        ReflectionHelpers.callInstanceMethod(detail.get().getWindow().getDecorView().getParent(), "doTraversal");
        detail.visible();
        TestBackend.await(() -> texts(detail.get()).contains("Alpha is a test game"));
        assertTrue(texts(detail.get()).toString(), texts(detail.get()).contains("Test Game Alpha"));
        assertTrue(lastBody("/game/game_detail").contains("gid=62"));
        // the player, the tab row, the download button and the score on screen; the 详情 page has room for the description
        assertTrue(onScreen(detail.get().findViewById(R.id.ll_player)) && onScreen(find(detail.get().findViewById(R.id.tabs_layout), "详情"))
                && onScreen(detail.get().findViewById(R.id.game_download)) && onScreen(detail.get().findViewById(R.id.game_score)));
        assertTrue(find(detail.get().findViewById(R.id.tabs_viewpager), "Alpha is a test game").getHeight() > 0);
        // the related games (none) are hidden with their heading; the other games' heading stands with their row
        TestBackend.await(() -> detail.get().findViewById(R.id.ll_relation_game).getVisibility() == View.GONE
                && find(detail.get().findViewById(R.id.rlv_game_other), "Test Game Alpha") != null);
        assertTrue(!texts(detail.get()).contains("全部相关游戏") && find(detail.get().findViewById(R.id.ll_other_game), "Test Game Alpha") != null);
        // the 评论 tab, under its header: a comment's row spans the list, so its text has the list's width
        ((ViewPager) detail.get().findViewById(R.id.tabs_viewpager)).setCurrentItem(1);
        // The comment fragment is a private field of the activity, read by reflection to reach its
        // list.
        RecyclerView comments = ((CommentFragment) ReflectionHelpers.getField(detail.get(), "commentFragment")).getView().findViewById(R.id.rv_comment);
        // More than three items so that position 1, scrolled to next, is bound and holds the first
        // comment.
        TestBackend.await(() -> comments.getAdapter().getItemCount() > 3);
        comments.scrollToPosition(1);
        TestBackend.await(() -> find(comments, "A made-up first comment") != null);
        // A row narrower than its list would wrap the comment text in a narrow column.
        assertEquals(comments.getWidth(), rowOf(find(comments, "A made-up first comment")).getWidth());
        // a signed-in user's like under that comment (2) is taken back by a second tap
        UserManager.ins().loginUser.setUid("9001");
        View row = rowOf(find(comments, "A made-up first comment"));
        // The like count goes from 2 to 3 on the first tap and back to 2 on the second, each
        // change awaited before the next tap.
        tapWord(row, "2");
        TestBackend.await(() -> find(row, "3") != null);
        tapWord(row, "3");
        TestBackend.await(() -> find(row, "2") != null);
        // The last cancel request must name comment 501, so the second tap was sent as a cancel,
        // not as another like.
        assertTrue(lastBody("/comment/cancel_good").contains("commentId=501") && find(row, "2") != null);
        // getCreatedFromResId shows which drawable the praise icon was made from, here the
        // not-liked one after the cancel.
        assertEquals(R.drawable.img_dianzan_no, shadowOf(((ImageView) row.findViewById(R.id.img_praise)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aGamesDetailShowsItsScoreNotItsNumberOfRatings() throws Exception {
        rowOf(find(centre.getWindow().getDecorView(), "Test Game Alpha")).performClick();
        GameDetailActivity2 detail = start(Robolectric.buildActivity(GameDetailActivity2.class,
                shadowOf(centre).getNextStartedActivity())).create().start().postCreate(null).resume().get();
        // the detail's first frame before the stand-in's answer, as in the test above
        ReflectionHelpers.setField(detail, "mDecor", detail.getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(detail, "makeVisible");
        ReflectionHelpers.callInstanceMethod(detail.getWindow().getDecorView().getParent(), "doTraversal");
        // backend/game/game_detail.json: a score of 8, with no ratings counted
        TestBackend.await(() -> texts(detail).contains("Alpha is a test game") && lastBody("/comment/comment_list") != null);
        TextView score = detail.findViewById(R.id.game_score);
        // The fixture gives a score of 8 and no ratings counted, so "8.0" shows the score is
        // displayed rather than the rating count.
        assertEquals("8.0", score.getText().toString());
    }

    /** Wholly inside the window, where a user sees it. */
    private static boolean onScreen(View view) {
        // getGlobalVisibleRect returns false when no part shows; when it returns true, equal sizes
        // mean nothing is clipped. For example, a 100 by 40 view with 10 pixels below the window
        // gives 100 by 30 and fails. A null view also fails.
        Rect shown = new Rect();
        return view != null && view.getGlobalVisibleRect(shown)
                && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    @Test
    public void aRowShowsItsNameWithItsDownloadAndTheTabsCanBeTapped() throws Exception {
        View row = rowOf(find(centre.getWindow().getDecorView(), "Test Game Alpha"));
        assertTrue(onScreen(find(row, "Test Game Alpha")) && onScreen(find(row, "下载")));
        assertTrue(onScreen(find(centre.getWindow().getDecorView(), "期待榜")));
        tapWord(centre.getWindow().getDecorView(), "期待榜");
        // The tap must have switched the centre's pager to index 1.
        assertEquals(1, ((ViewPager) centre.findViewById(R.id.tabs_viewpager)).getCurrentItem());
    }

    @Test
    public void aFinishedDownloadStartsTheInstallerWithAContentUri() throws Exception {
        View row = rowOf(find(centre.getWindow().getDecorView(), "Test Game Alpha"));
        // the stand-in's port is known only at run time, so the game's download address is set here
        RecyclerView list = (RecyclerView) row.getParent();
        // The list's adapter wraps a GameCenterAdapter in its inner field; item 0 is the row's
        // game.
        Game game = ((GameCenterAdapter) ReflectionHelpers.getField(list.getAdapter(), "inner")).getDataList().get(0);
        // Points the game's download at a path on the stub server, whose base comes from the
        // gamefy.server system property.
        ReflectionHelpers.setField(game, "downloadUrl", System.getProperty("gamefy.server") + "game/game_detail");
        tapWord(row, "下载");
        // peek leaves the intent in place for getNextStartedActivity to take on the next line.
        TestBackend.await(() -> shadowOf(centre).peekNextStartedActivity() != null);
        Intent installer = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The installer is given a content scheme URI, not a file path.
        assertEquals("content", installer.getData().getScheme());
    }

    @Test
    public void findGameListsGamesAndSearchesByTagAndOrder() throws Exception {
        centre.findViewById(R.id.rl_search_game).performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(FindGameActivity.class.getName(), next.getComponent().getClassName());
        final FindGameActivity findGame = start(Robolectric.buildActivity(FindGameActivity.class, next)).setup().get();
        TestBackend.await(() -> texts(findGame).contains("Found Game One"));
        assertTrue(texts(findGame).toString(), texts(findGame).contains("Test Company"));
        View page = findGame.getWindow().getDecorView();
        assertTrue(onScreen(find(page, "Found Game One")) && onScreen(find(page, "Found Game Two")));

        // Tapping the tag reloads the list for tag id 71, which the request body then carries.
        find(findGame.getWindow().getDecorView(), "Test tag RPG").performClick();
        TestBackend.await(() -> lastBody("/game/game_tags").contains("tids=71"));
        assertTrue(lastBody("/game/game_tags").contains("tids=71"));

        findGame.findViewById(R.id.txt_search_left1).performClick();
        View sorts = popup();
        assertTrue(texts(sorts, new ArrayList<String>()).toString(),
                texts(sorts, new ArrayList<String>()).containsAll(Arrays.asList("最受欢迎", "评分最高", "最新上线")));
        // A sort chosen in the left popup becomes the left title and is sent as sort=2; tids=71 is
        // still sent, so the tag filter survives the new order.
        tapWord(sorts, "评分最高");
        assertEquals("评分最高", ((TextView) findGame.findViewById(R.id.txt_left_title)).getText().toString());
        TestBackend.await(() -> lastBody("/game/game_tags").contains("sort=2"));
        assertTrue(lastBody("/game/game_tags").contains("sort=2"));
        assertTrue(lastBody("/game/game_tags").contains("tids=71"));

        // the score popup: its range and its buttons; 确定 asks again with the range
        findGame.findViewById(R.id.txt_search_right1).performClick();
        View scores = popup();
        assertTrue(texts(scores, new ArrayList<String>()).toString(),
                texts(scores, new ArrayList<String>()).containsAll(Arrays.asList("取消", "确定")));
        // Counted before the confirm tap, so the await below needs exactly one new request.
        final int asked = requests("/game/game_tags");
        tapWord(scores, "确定");
        TestBackend.await(() -> requests("/game/game_tags") == asked + 1);
        // score=0%2C10 is the URL-encoded range 0,10, sent together with the sort chosen earlier.
        assertTrue(lastBody("/game/game_tags").contains("score=0%2C10"));
        assertTrue(lastBody("/game/game_tags").contains("sort=2"));
    }

    @Test
    public void aDimmingSortPopupLightsTheScreenAgainWhenItCloses() throws Exception {
        centre.findViewById(R.id.rl_search_game).performClick();
        final FindGameActivity findGame = start(Robolectric.buildActivity(FindGameActivity.class,
                shadowOf(centre).getNextStartedActivity())).setup().get();
        // The popup is built and shown directly, not through a tap, so only its own dimming and
        // restoring are tested.
        FilterLeftPopup sorts = new FilterLeftPopup(findGame, 1);
        sorts.showAtPosition(findGame.getWindow().getDecorView(), true);
        sorts.dismiss();
        // The delta of 0 requires the window alpha to be back at exactly 1.
        assertEquals(1f, findGame.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void findGamePausesImagesWhileItsListMovesAndLoadsThemAtRest() throws Exception {
        centre.findViewById(R.id.rl_search_game).performClick();
        final FindGameActivity findGame = start(Robolectric.buildActivity(FindGameActivity.class,
                shadowOf(centre).getNextStartedActivity())).setup().get();
        TestBackend.await(() -> texts(findGame).contains("Found Game One"));
        RecyclerView list = findGame.findViewById(R.id.rv_community);
        // the image loader as GameVideoApplication asks it, for the screen as an Activity
        RequestManager images = Glide.with((Activity) findGame);
        list.smoothScrollBy(0, 200);
        // Checked straight after the scroll starts, while the list is still moving.
        assertTrue(images.isPaused());
        TestBackend.await(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, list.getScrollState());
        assertFalse(images.isPaused());
    }

    @Test
    public void findGameEndsLoadingMoreWhenTheNextPageIsEmpty() throws Exception {
        centre.findViewById(R.id.rl_search_game).performClick();
        final FindGameActivity findGame = start(Robolectric.buildActivity(FindGameActivity.class,
                shadowOf(centre).getNextStartedActivity())).setup().get();
        TestBackend.await(() -> texts(findGame).contains("Found Game One"));
        // backend/game/game_tags/tids=94.json gives a full page of ten, tids=94/start=10.json none
        find(findGame.getWindow().getDecorView(), "Offline").performClick();
        TestBackend.await(() -> texts(findGame).contains("Offline Game 1"));
        RecyclerView list = findGame.findViewById(R.id.rv_community);
        // A large scroll reaches the end of the first page of ten, so the next page is asked for
        // from start=10.
        list.scrollBy(0, 10000);
        TestBackend.await(() -> lastBody("/game/game_tags").contains("start=10"));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // That page is empty, so the list's end row shows the text searched for here in place of
        // more games.
        TestBackend.await(() -> find(list, "没有更多了") != null);
        assertTrue(find(list, "没有更多了") != null);
    }

    /** The popup the last tap opened, laid out. */
    private static View popup() {
        // Runs the main looper forward 100 ms so the popup is shown and laid out before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A popup that is not shown or has no height would make the text and tap checks on it
        // meaningless.
        assertTrue(content.isShown() && content.getHeight() > 0);
        return content;
    }

    /** A tap on a word reaches the view a touch there reaches: the word's first clickable parent. */
    private static void tapWord(View root, String word) throws Exception {
        // The word must be laid out with a height, as a view a finger could touch.
        View view = find(root, word);
        assertTrue(word, view != null && view.getHeight() > 0);
        // Climbs to the first clickable ancestor, as a real touch would reach; the climb ends at
        // null when the parent is not a View, for example at the view root.
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertTrue("nothing a tap on " + word + " reaches", view != null);
        Thread.sleep(600);
        view.performClick();
    }

    /**
     * Counts the recorded requests whose path starts with the prefix; tests compare counts taken
     * before and after an action.
     */
    private int requests(String path) {
        int count = 0;
        for (RecordedRequest request : backend.getRequests()) {
            if (request.getPath().startsWith(path)) {
                count++;
            }
        }
        return count;
    }
}
