/*
 * Drives the match tab of the main screen under Robolectric against the test backend, opening each
 * next screen from the intent the previous tap started. It covers a game's team list and team
 * pages, match data tables, the schedule's replay room with its comments, games and full-screen
 * danmaku, and a season's replay playing in its list card. Every activity opened through open is
 * kept in a list and torn down after the test, which also clears the user id some tests set.
 * Screens built directly with Robolectric are closed by the test that built them. texts, pageOf
 * and find are the lookup helpers, and the waits poll through TestBackend.await.
 */
package com.aldano.gamefy.ui.match;

import static com.aldano.backend.TestBackend.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.ui.activity.LiveActivity;
import com.aldano.gamefy.ui.activity.MainActivity;
import com.aldano.gamefy.ui.activity.MatchDataPersonActivity;
import com.aldano.gamefy.ui.activity.MatchDataTeamActivity;
import com.aldano.gamefy.ui.activity.MatchNormalActivity;
import com.aldano.gamefy.ui.activity.MatchTeamActivity;
import com.aldano.gamefy.ui.activity.MatchTeamDetailActivity;
import com.aldano.gamefy.ui.activity.MatchTeamDetailQqActivity;
import com.aldano.gamefy.ui.activity.VideoDetailScreensTest;
import com.aldano.gamefy.ui.widget.video.LiveVideoMatchView;
import com.aldano.gamefy.ui.widget.video.VideoDetailMatchVideoView;
import com.aldano.library.util.TimeUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import master.flame.danmaku.danmaku.model.android.Danmakus;

/**
 * The match tab's game pages, as a user reaches them from the main screen: the team list and a
 * team's page for both kinds of game, a season's replay playing in its card, and a played match's replay.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchTeamsTest {
    /**
     * Every activity opened through open, in opening order; closeScreens destroys each one.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * The main screen built before each test; openGame and openNext start from it.
     */
    private MainActivity main;

    @Before
    public void startMain() throws Exception {
        // The returned backend is dropped; the call is made for its effect, before the main screen
        // is built.
        TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = new Intent(application, MainActivity.class);
        intent.addFlags(4325376);
        // After start-up, the tab host is switched to index 2, the match tab.
        main = open(MainActivity.class, intent);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
    }

    @After
    public void closeScreens() {
        // Only controllers added by open are closed here; LiveActivity rooms built directly are
        // destroyed inside their tests.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // The uid is static user state shared by all tests, so it is cleared whether or not the
        // test set it.
        UserManager.ins().loginUser.setUid(null);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume, so the returned activity is already laid out in its
        // window.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Opens the screen the last tap on {@code from} started, checking it is the expected one. */
    private <T extends Activity> T openNext(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started screen
        // is opened once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    /**
     * Collects, depth-first and parents before children, the non-empty text of each TextView under
     * view, appending to texts and returning that same list. A view that is not VISIBLE (INVISIBLE
     * or GONE) is skipped with its whole subtree, though the start view's own ancestors are not
     * checked.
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
     * Searches the fragments and, recursively, their child fragment managers for the first
     * MatchInfoFragment2 whose "gid" argument equals gid; returns null when none matches.
     */
    static MatchInfoFragment2 pageOf(List<Fragment> fragments, int gid) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof MatchInfoFragment2 && fragment.getArguments().getInt("gid") == gid) {
                return (MatchInfoFragment2) fragment;
            }
            MatchInfoFragment2 child = pageOf(fragment.getChildFragmentManager().getFragments(), gid);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Taps the game's tab in the match tab and waits until its page shows the season's replays. */
    private View openGame(String name, int gid) throws Exception {
        final View root = main.getWindow().getDecorView();
        // The game's tab label may arrive from the backend, so it is awaited before the click.
        TestBackend.await(() -> find(root, name) != null);
        find(root, name).performClick();
        // The page counts as loaded only once it exists and its visible texts include "Test replay
        // one".
        TestBackend.await(() -> pageOf(main.getSupportFragmentManager().getFragments(), gid) != null
                && texts(pageOf(main.getSupportFragmentManager().getFragments(), gid).getView(), new ArrayList<String>()).contains("Test replay one"));
        // Lets 600 ms of real time pass before the caller taps anything on the page.
        Thread.sleep(600);
        // Looks the page up again rather than holding it from the wait, and returns its root view.
        return pageOf(main.getSupportFragmentManager().getFragments(), gid).getView();
    }

    private Activity openTeamPage(String game, int gid, Class<? extends Activity> teamPage) throws Exception {
        // match_team opens the team list, whose left entry must then open the team page of the
        // class the caller passes.
        openGame(game, gid).findViewById(R.id.match_team).performClick();
        final MatchTeamActivity teams = openNext(main, MatchTeamActivity.class);
        // Waits for one team and then checks the other, so both rows of the list have loaded.
        TestBackend.await(() -> texts(teams).contains("Test Wolves"));
        assertTrue(texts(teams).toString(), texts(teams).contains("Test Tigers"));
        teams.findViewById(R.id.view_left).performClick();
        final Activity team = openNext(teams, teamPage);
        // The team page counts as loaded once its second player's name shows; the team name and
        // first player are then checked.
        TestBackend.await(() -> texts(team).contains("Test Player Two"));
        assertTrue(texts(team).toString(), texts(team).contains("Test Tigers"));
        assertTrue(texts(team).toString(), texts(team).contains("Test Player One"));
        return team;
    }

    @Test
    public void teamListOpensTheTeamPage() throws Exception {
        Activity team = openTeamPage("Test game", 3, MatchTeamDetailActivity.class);
        // The team page is awaited again until its "30:15" text shows.
        TestBackend.await(() -> texts(team).contains("30:15"));
        assertTrue(texts(team).toString(), texts(team).contains("30:15"));
    }

    @Test
    public void aPullDownOnTheTeamPageKeepsItsTwoPages() throws Exception {
        final MatchTeamDetailActivity team = (MatchTeamDetailActivity) openTeamPage("Test game", 3, MatchTeamDetailActivity.class);
        final TextView name = team.findViewById(R.id.team_name);
        final String shown = name.getText().toString();
        // The name is emptied first, so the wait below can only pass once the refresh writes it
        // again.
        name.setText("");
        // the user pulls the page down: the team is asked for again and its name shown again
        team.onRefreshBegin(team.findViewById(R.id.refresh_layout));
        TestBackend.await(() -> shown.equals(name.getText().toString()));
        assertEquals(shown, name.getText().toString());
        // After the refresh the view pager still holds exactly two pages.
        assertEquals(2, ((ViewPager) team.findViewById(R.id.tabs_viewpager)).getAdapter().getCount());
    }

    @Test
    public void teamListOfGameFourOpensItsOwnTeamPage() throws Exception {
        // Game 4 must lead to MatchTeamDetailQqActivity rather than MatchTeamDetailActivity; its
        // page is awaited until both its own label and "30:15" show.
        Activity team = openTeamPage("Test QQ game", 4, MatchTeamDetailQqActivity.class);
        TestBackend.await(() -> texts(team).contains("场均体积") && texts(team).contains("30:15"));
        assertTrue(texts(team).toString(), texts(team).contains("30:15"));
    }

    @Test
    public void theTeamListsSeasonSwitchListsTheSeasonsAndLoadsThePickedOne() throws Exception {
        openGame("Test game", 3).findViewById(R.id.match_team).performClick();
        final MatchTeamActivity teams = openNext(main, MatchTeamActivity.class);
        TestBackend.await(() -> texts(teams).contains("Test Wolves"));
        // The season switch opens a popup whose country_list holds the seasons.
        teams.findViewById(R.id.team_country_switch).performClick();
        ListView seasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.country_list);
        // backend/watch/getSeasonListByGid.json: Test Season (11) and Old Season (10)
        assertEquals(2, seasons.getAdapter().getCount());
        // performItemClick on position 1 picks the second season; its shown name is then checked.
        seasons.performItemClick(seasons.getAdapter().getView(1, null, seasons), 1, 1);
        assertEquals("Old Season", ((TextView) teams.findViewById(R.id.team_country_switch_text)).getText().toString());
        // Each body is read from clone(), so the assertion on the next line can read the same
        // recorded body again.
        TestBackend.await(() -> TestBackend.get().getRequests().stream().anyMatch(r -> r.getBody().clone().readUtf8().contains("seasonId=10")));
        assertTrue(TestBackend.get().getRequests().stream().anyMatch(r -> r.getBody().clone().readUtf8().contains("seasonId=10")));
    }

    /** Waits, the main looper's clock going on in 50 ms steps, until the list's texts hold the text. */
    private static void awaitText(final View list, final String text) throws Exception {
        // Each poll advances the main looper's clock by 50 ms and runs the tasks that fall due, so
        // delayed posts on the list can happen while waiting.
        TestBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return texts(list, new ArrayList<String>()).contains(text);
        });
    }

    @Test
    public void matchDataShowsEachTeamsAndPlayersFiguresUnderTheirHeads() throws Exception {
        // match_person opens the data screen, with names in the left list and figures in the
        // right, row by row.
        openGame("Test game", 3).findViewById(R.id.match_person).performClick();
        MatchDataPersonActivity data = openNext(main, MatchDataPersonActivity.class);
        ListView left = data.findViewById(R.id.contentListViewLeft);
        ListView right = data.findViewById(R.id.contentListViewRight);
        awaitText(left, "Test Wolves");
        // The header labels are the visible texts of tv_item1's parent, in layout order.
        assertEquals(Arrays.asList("KDA", "出场次数", "胜率", "场均击杀", "场均死亡", "分钟伤害", "场均时长", "分钟经济", "场均补刀", "战队战力值"),
                texts((View) data.findViewById(R.id.tv_item1).getParent(), new ArrayList<String>()));
        // the second row is Test Wolves, 3 won and 3 lost
        assertEquals(Arrays.asList("Test Wolves", "2"), texts(left.getChildAt(1), new ArrayList<String>()));
        // Row 1 of the right list holds the figures for the same row as Test Wolves on the left.
        assertEquals(Arrays.asList("3.1", "6", "50%", "14.2", "12.6", "2010", "33:05", "1590", "760", "1320"),
                texts(right.getChildAt(1), new ArrayList<String>()));

        // Lets 600 ms of real time pass, then person_ll opens a popup whose person_one switches
        // the tables to players.
        Thread.sleep(600);
        data.findViewById(R.id.person_ll).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.person_one).performClick();
        awaitText(left, "Test Player Two");
        assertEquals(Arrays.asList("KDA", "出场次数", "参团率", "场均击杀", "单场最高击杀", "场均死亡", "单场最高死亡", "场均助攻"),
                texts((View) data.findViewById(R.id.tv_item1).getParent(), new ArrayList<String>()));
        // For the player view the header and row 1 change to the player's eight figures.
        assertEquals(Arrays.asList("3.9", "10", "65%", "3.2", "9", "2.6", "7", "6.4"), texts(right.getChildAt(1), new ArrayList<String>()));
    }

    @Test
    public void teamDataPagesBindTheirTablesWhenTheirRowsAreRead() throws Exception {
        // Opened directly with a bare intent, not through the match tab.
        MatchDataTeamActivity data = open(MatchDataTeamActivity.class, new Intent(RuntimeEnvironment.getApplication(), MatchDataTeamActivity.class));
        // the page reads its rows on a thread and hands them to its lists on the main looper
        Thread.sleep(300);
        // Runs whatever the reading thread posted to the main looper, so the adapter can be
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((ListView) data.findViewById(R.id.contentListViewLeft)).getAdapter());
    }

    /** The replay that a tap on the schedule's first row, the final, starts. */
    private Intent replayOfTheFinal() throws Exception {
        openGame("Test game", 3).findViewById(R.id.match_schedu).performClick();
        final MatchNormalActivity schedule = openNext(main, MatchNormalActivity.class);
        // Waits for the schedule's rows; Test Wolves shows once they have loaded.
        TestBackend.await(() -> find(schedule.getWindow().getDecorView(), "Test Wolves") != null);
        // The first row is the final, Test Tigers against Test Wolves.
        View row = find(schedule.getWindow().getDecorView(), "Test Tigers");
        // Climbs from the text to the RecyclerView's direct child, the row view that takes the
        // click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // peekNextStartedActivity waits without taking the intent; getNextStartedActivity then
        // takes it.
        TestBackend.await(() -> shadowOf(schedule).peekNextStartedActivity() != null);
        Intent replay = shadowOf(schedule).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), replay.getComponent().getClassName());
        return replay;
    }

    /** A tap on a word reaches the view a touch there reaches: the word's first clickable parent. */
    static void tapWord(View root, String word) throws Exception {
        // Climbs from the word's view to its nearest clickable ancestor. At the decor view the
        // parent is not a View, so the loop ends at null and the assertion fails.
        View view = find(root, word);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertTrue("nothing a tap on " + word + " reaches", view != null);
        // Lets 600 ms of real time pass before the tap.
        Thread.sleep(600);
        view.performClick();
    }

    @Test
    public void replayOfAPlayedMatchHandsTheTeamIdsAndAsksForTheMatchsComments() throws Exception {
        Intent replay = replayOfTheFinal();
        // The replay intent carries both team ids as string extras.
        assertEquals("21", replay.getStringExtra("aTeamId"));
        assertEquals("22", replay.getStringExtra("bTeamId"));

        // The replay's comment tab asks for the comments of match 31.
        int requests = TestBackend.get().getRequests().size();
        // The room is built from the replay intent rather than through open, so it is destroyed
        // here before the assertion.
        ActivityController<LiveActivity> room = Robolectric.buildActivity(LiveActivity.class, replay).setup();
        TestBackend.await(() -> TestBackend.get().getRequests().stream().skip(requests)
                .anyMatch(r -> r.getPath().startsWith("/video/comment_list") && r.getBody().clone().readUtf8().contains("vid=31")));
        room.pause().stop().destroy();
        assertTrue(TestBackend.get().getRequests().stream().skip(requests)
                .anyMatch(r -> r.getPath().startsWith("/video/comment_list") && r.getBody().clone().readUtf8().contains("vid=31")));
    }

    @Test
    public void aReplaysCommentsShowTheClockTimesOfTheirSeconds() throws Exception {
        ActivityController<LiveActivity> room = Robolectric.buildActivity(LiveActivity.class, replayOfTheFinal()).setup();
        final View root = room.get().getWindow().getDecorView();
        // The comment tab is opened by its word; the first comment is then awaited with the
        // looper's clock running.
        tapWord(root, "评论");
        awaitText(root, "Fan One:Great opening");
        // backend/video/comment_list/videoType=7.json: 13:06 and 15:06 UTC of one day, in seconds
        View row = (View) find(root, "Fan One:Great opening").getParent();
        assertEquals(TimeUtil.formatMatchTimer(1699967160), texts(row, new ArrayList<String>()).get(1));
        ((RecyclerView) row.getParent()).scrollToPosition(1);
        awaitText(root, "Fan Two:What a comeback");
        row = (View) find(root, "Fan Two:What a comeback").getParent();
        assertEquals(TimeUtil.formatMatchTimer(1699974360), texts(row, new ArrayList<String>()).get(1));
        room.pause().stop().destroy();
    }

    /** Taps 精彩 in the replay's room and then its second game. */
    private static void openTheSecondGame(final View root) throws Exception {
        // The game label is matched with its leading space; it is awaited until shown, since it
        // appears only after the first tap.
        tapWord(root, "精彩");
        TestBackend.await(() -> find(root, " 第2局") != null && find(root, " 第2局").isShown());
        tapWord(root, " 第2局");
    }

    @Test
    public void aReplaysGameIsTappedByItsWordAndItsVideoTakesThePlayer() throws Exception {
        ActivityController<LiveActivity> room = Robolectric.buildActivity(LiveActivity.class, replayOfTheFinal()).setup();
        final LiveActivity live = room.get();
        final View root = live.getWindow().getDecorView();
        openTheSecondGame(root);
        // Picking a game leaves detail_all visible.
        assertEquals(View.VISIBLE, live.findViewById(R.id.detail_all).getVisibility());
        // The room's private video field is read by reflection to check the chosen game's play URL
        // and buid.
        Live video = ReflectionHelpers.getField(live, "video");
        assertEquals("http://127.0.0.1/replay-two.mp4", video.getRtmpPlayUrl());
        assertEquals("92", video.getBuid());
        // The header's 回放 plays the game.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/replay-two.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        shadowOf(Looper.getMainLooper()).idle();
        TextView look = live.findViewById(R.id.detail_look);
        // The 回放 header view must be shown and laid out before it is tapped.
        assertTrue(look.isShown() && look.getWidth() > 0);
        tapWord(root, "回放");
        // Tapping it hides detail_all and starts the player, awaited until its state is
        // CURRENT_STATE_PLAYING.
        assertEquals(View.GONE, live.findViewById(R.id.detail_all).getVisibility());
        GSYVideoView player = live.findViewById(R.id.video_match_view);
        TestBackend.await(() -> player.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING);
        assertEquals("http://127.0.0.1/replay-two.mp4", player.getUrl());
        room.pause().stop().destroy();
    }

    /** Taps the full-screen player's comment image: the danmaku row takes the seek row's place in the bottom bar. */
    private static void openTheDanmakuRow(StandardGSYVideoPlayer full) throws Exception {
        // The comment image must be shown and laid out; 600 ms of real time pass before it is
        // tapped.
        View comment = full.findViewById(R.id.ib_video_comment);
        assertTrue(comment.isShown() && comment.getWidth() > 0);
        Thread.sleep(600);
        comment.performClick();
        // The danmaku input row must now sit inside layout_bottom, its text field shown and the
        // progress bar hidden.
        assertSame(full.findViewById(R.id.layout_bottom), full.findViewById(R.id.ll_danmaku_input).getParent());
        assertTrue(full.findViewById(R.id.et_danmaku).isShown());
        assertFalse(full.findViewById(R.id.progress).isShown());
    }

    /** Types the words and sends them by the keyboard's send: they are posted and run on the full-screen danmaku view. */
    private static void sendByKeyboard(StandardGSYVideoPlayer full, Object danmakuView, String words) throws Exception {
        EditText field = full.findViewById(R.id.et_danmaku);
        // Only the IME action bits are compared, so other imeOptions flags do not matter.
        assertEquals(EditorInfo.IME_ACTION_SEND, field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        field.setText(words);
        // Sends by the editor action, as the keyboard's send key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The danmaku view's private danmakus field is read by reflection to check what it runs.
        Danmakus shown = ReflectionHelpers.getField(danmakuView, "danmakus");
        TestBackend.await(() -> shown.snapshot().stream().anyMatch(d -> d.text.toString().contains(words)));
        // The form-encoded body carries spaces as '+', so "Good game" is sent as
        // content=Good+game.
        assertTrue(TestBackend.get().getRequests().stream().anyMatch(r -> r.getPath().startsWith("/video/add_barrage")
                && r.getBody().clone().readUtf8().contains("content=" + words.replace(' ', '+'))));
        assertTrue(shown.snapshot().stream().anyMatch(d -> d.text.toString().contains(words)));
    }

    @Test
    public void aReplaysFullScreenPlayerSendsTheTypedDanmakuFromItsBottomBar() throws Exception {
        // A logged-in uid is needed to send; closeScreens clears it.
        UserManager.ins().loginUser.setUid("9001");
        ActivityController<LiveActivity> room = Robolectric.buildActivity(LiveActivity.class, replayOfTheFinal()).setup();
        final LiveActivity live = room.get();
        openTheSecondGame(live.getWindow().getDecorView());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/replay-two.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        tapWord(live.getWindow().getDecorView(), "回放");
        // On the phone's network the program asks before it plays.
        tapWord(ShadowDialog.getLatestDialog().getWindow().getDecorView(), live.getString(R.string.dialog_net_traffic_play));
        final LiveVideoMatchView player = live.findViewById(R.id.video_match_view);
        // The looper's clock is advanced until the player has played past one second.
        TestBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return player.getCurrentPositionWhenPlaying() > 1000;
        });
        Thread.sleep(600);
        player.findViewById(R.id.fullscreen).performClick();
        // The screen turns to landscape, which hands the full-screen player the room's listener.
        RuntimeEnvironment.setQualifiers("+land");
        live.onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        LiveVideoMatchView full = (LiveVideoMatchView) player.getFullWindowPlayer();
        // Waits until the full-window player has been laid out.
        TestBackend.await(() -> full.getHeight() > 0);

        openTheDanmakuRow(full);
        sendByKeyboard(full, full.getDanmakuView(), "Good game");
        room.pause().stop().destroy();
    }

    /**
     * Looks only at the container's direct children and returns the first
     * VideoDetailMatchVideoView, or null.
     */
    private static VideoDetailMatchVideoView playerIn(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof VideoDetailMatchVideoView) {
                return (VideoDetailMatchVideoView) container.getChildAt(i);
            }
        }
        return null;
    }

    /** Plays the season's second replay in its card and returns the card. */
    private ViewGroup playTheSecondReplay() throws Exception {
        // The media is registered before the page loads, so the card's player can prepare the URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/videos/7.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        View page = openGame("Test game", 3);
        // The second replay, scrolled to, is played by a tap on the play image in its card.
        ((RecyclerView) page.findViewById(R.id.rv_community)).scrollToPosition(2);
        awaitText(page, "Test replay two");
        View row = find(page, "Test replay two");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // The play image must be shown and laid out before the tap.
        View play = row.findViewById(R.id.list_item_btn);
        assertTrue(play.isShown() && play.getWidth() > 0);
        play.performClick();
        final ViewGroup card = row.findViewById(R.id.video_card);
        // The player is added into list_item_container, so the wait requires it to exist and reach
        // CURRENT_STATE_PLAYING.
        TestBackend.await(() -> playerIn((ViewGroup) card.findViewById(R.id.list_item_container)) != null
                && playerIn((ViewGroup) card.findViewById(R.id.list_item_container)).getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING);
        VideoDetailMatchVideoView player = playerIn((ViewGroup) card.findViewById(R.id.list_item_container));
        assertEquals("http://127.0.0.1/videos/7.mp4", player.getUrl());
        return card;
    }

    @Test
    public void aSeasonsReplayPlaysInItsCardWhoseDanmakuWordSwitchesTheDanmakuOff() throws Exception {
        ViewGroup card = playTheSecondReplay();
        VideoDetailMatchVideoView player = playerIn((ViewGroup) card.findViewById(R.id.list_item_container));
        // The card must be laid out, with the player filling its full height.
        assertTrue(card.getHeight() > 0 && player.getHeight() == card.getHeight());

        tapWord(player, "弹幕");
        // Runs what the tap queued on the main looper before checking that the danmaku view is
        // hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((View) player.getDanmakuView()).isShown());
    }

    @Test
    public void aSeasonsReplayInFullScreenSendsTheTypedDanmakuFromItsBottomBar() throws Exception {
        // A logged-in uid is needed to send; closeScreens clears it.
        UserManager.ins().loginUser.setUid("9001");
        VideoDetailMatchVideoView player = playerIn((ViewGroup) playTheSecondReplay().findViewById(R.id.list_item_container));
        Thread.sleep(600);
        player.findViewById(R.id.fullscreen).performClick();
        // After the fullscreen tap the player hands over its full-window player, awaited until
        // laid out.
        VideoDetailMatchVideoView full = (VideoDetailMatchVideoView) player.getFullWindowPlayer();
        TestBackend.await(() -> full.getHeight() > 0);
        VideoDetailScreensTest.apart(full, R.id.back, R.id.title, R.id.match_icon, R.id.match_type, R.id.match_title, R.id.look_num);
        // Collect and follow show their images; the replay image waits for the video's end.
        VideoDetailScreensTest.apart(full, R.id.ib_video_collect, R.id.ib_video_follow);
        assertTrue(((ImageView) full.findViewById(R.id.ib_video_collect)).getDrawable() != null
                && ((ImageView) full.findViewById(R.id.ib_video_follow)).getDrawable() != null);
        // start_center is not shown while the video plays.
        assertFalse(full.findViewById(R.id.start_center).isShown());

        openTheDanmakuRow(full);
        sendByKeyboard(full, full.getDanmakuView(), "Good final");
    }

    @Test
    public void aReplaysCommentPageShowsItsOwnCommentRowOnly() throws Exception {
        ActivityController<LiveActivity> room = Robolectric.buildActivity(LiveActivity.class, replayOfTheFinal()).setup();
        final View root = room.get().getWindow().getDecorView();
        tapWord(root, "评论");
        awaitText(root, "Fan One:Great opening");
        // The comment page shows its own comment_et_input.
        assertTrue(root.findViewById(R.id.comment_et_input).isShown());
        // The live chat bar, which sends nothing here, stays hidden.
        assertFalse(root.findViewById(R.id.input_view).isShown());
        room.pause().stop().destroy();
    }
}
