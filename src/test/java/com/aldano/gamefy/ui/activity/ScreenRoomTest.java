/*
 * Opens deeper screens the way their callers start them and checks against the test backend that
 * each one lays out its list or pager with height and shows the served content. A blank caller
 * activity starts each screen, and open() takes that Intent, checks its target class and builds
 * the activity. open() also records each controller so that logOut can tear every screen down.
 * Helpers step the main looper until a condition holds, gather the on-screen texts of a view tree,
 * find a shown TextView by its text, and work out the colour under a view. The live-screen tests
 * use these to check that names are whole and readable against what lies under them.
 */
package com.aldano.gamefy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldano.backend.TestBackend;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.chat.SystemSingleMessage;
import com.aldano.gamefy.logic.CameraLiveManager;
import com.aldano.gamefy.logic.GameLiveManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.entry.ImageInfo;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.ui.adapter.GameOtherActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Screens that lie deeper in the program, each started with the Intent its caller builds (the
 * callers are named at each test), against src/test/resources/backend: each gives its list or pages
 * room on the screen and shows what it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRoomTest {
    /**
     * A fresh caller is built for every test; its startActivity calls are what open() reads back.
     */
    private Activity caller;
    /** The screens opened, destroyed after each test so that they leave the program's event listeners. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Signs in uid 42 with a nickname before any screen opens.
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\",\"nickname\":\"Test player\"}"));
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void logOut() {
        // Destroys every screen opened, in the order they were opened.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        UserManager.ins().saveUserInfo(null);
    }

    /** Opens the screen the caller started. */
    private <T extends Activity> T open(Class<T> type) {
        // Robolectric hands out each started Intent once, so every open() call reads the next one.
        // The assertion fails at once if the caller started a different screen.
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup() runs the activity through create, start, resume and becoming visible, so the
        // screen is laid out before any assertion runs.
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Runs the main looper, its clock going on in 50 ms steps, until the condition holds (5 s at most). */
    static void await(Callable<Boolean> condition) throws Exception {
        // Stops when the condition holds or after 100 rounds, and never fails by itself, so the
        // caller's assertion afterwards is what reports a timeout. Each round moves the looper
        // clock 50 ms on, so a post delayed by 150 ms runs within three rounds. The 10 ms of real
        // sleep gives background threads time to run.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The texts of the shown views that lie, at least in part, on the screen. */
    static List<String> texts(View view, List<String> texts) {
        // getGlobalVisibleRect is false for a view lying wholly off screen. Texts scrolled out of
        // a list, or on pager pages out of view, are therefore not collected.
        if (view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(new Rect())) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            // Children are walked only inside a group that is itself shown, so a hidden or
            // off-screen group hides its whole subtree.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
        return texts;
    }

    static List<String> texts(View view) {
        return texts(view, new ArrayList<String>());
    }

    @Test
    public void rechargeShowsItsDiamondPackages() throws Exception {
        // PayCenterActivity's 充值
        caller.startActivity(new Intent(caller, PayActionActivity.class));
        PayActionActivity pay = open(PayActionActivity.class);
        // The pager must have a height, and its on-screen texts must include the 6 yuan package
        // label.
        ViewPager pages = pay.findViewById(R.id.tabs_viewpager);
        assertTrue(pages.getHeight() > 0);
        assertTrue(texts(pages).toString(), texts(pages).contains("60钻石 ￥6"));
    }

    @Test
    public void articlePictureOpensInThePreview() throws Exception {
        // GameInformationDetailActivity.seeImage
        ArrayList<ImageInfo> pictures = new ArrayList<>();
        for (String url : new String[]{"http://127.0.0.1/pictures/1.png", "http://127.0.0.1/pictures/2.png"}) {
            ImageInfo info = new ImageInfo();
            info.bigImageUrl = url;
            pictures.add(info);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("IMAGE_INFO", pictures);
        // CURRENT_ITEM 1 is the second of two pictures, counting from zero, so the counter reads
        // 2/2: the position plus one over the list size.
        bundle.putInt("CURRENT_ITEM", 1);
        caller.startActivity(new Intent(caller, PicPreviewActivity.class).putExtras(bundle));
        PicPreviewActivity preview = open(PicPreviewActivity.class);
        assertTrue(preview.findViewById(R.id.vp_pic).getHeight() > 0);
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.tv_pager)).getText().toString());
    }

    @Test
    public void previewOpenedAtTheSecondPictureSavesThatPicture() throws Exception {
        // GameInformationDetailActivity.seeImage
        ArrayList<ImageInfo> pictures = new ArrayList<>();
        for (String name : new String[]{"1.png", "2.png"}) {
            ImageInfo info = new ImageInfo();
            // The URLs point at the test backend's address from the gamefy.server system property,
            // so the download is served from the backend's files.
            info.bigImageUrl = System.getProperty("gamefy.server") + "pictures/" + name;
            pictures.add(info);
        }
        caller.startActivity(new Intent(caller, PicPreviewActivity.class).putExtra("IMAGE_INFO", pictures).putExtra("CURRENT_ITEM", 1));
        PicPreviewActivity preview = open(PicPreviewActivity.class);
        // backend/pictures/2.png.json holds "two"; the save empties the download folder first.
        File saved = new File(GamefyApp.downloadDir);
        preview.findViewById(R.id.download_bitmao).performClick();
        // File.list() returns null until the folder exists, and the wait also needs the first file
        // to have content.
        await(() -> saved.list() != null && saved.list().length > 0 && saved.listFiles()[0].length() > 0);
        // The saved bytes must be the second picture's content, which proves the preview saved the
        // item it was opened at and not the first one.
        assertEquals("two", new String(Files.readAllBytes(saved.listFiles()[0].toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void savingAPictureLeavesNoWorkerThreadRunning() throws Exception {
        ArrayList<ImageInfo> pictures = new ArrayList<>();
        ImageInfo info = new ImageInfo();
        info.bigImageUrl = System.getProperty("gamefy.server") + "pictures/1.png";
        pictures.add(info);
        caller.startActivity(new Intent(caller, PicPreviewActivity.class).putExtra("IMAGE_INFO", pictures));
        PicPreviewActivity preview = open(PicPreviewActivity.class);
        File saved = new File(GamefyApp.downloadDir);
        preview.findViewById(R.id.download_bitmao).performClick();
        await(() -> saved.list() != null && saved.list().length > 0 && saved.listFiles()[0].length() > 0);
        // Looks on every live thread's stack for a frame from an inner or anonymous class of
        // PicPreviewActivity, whose names contain '$'. Such a frame after the file is written
        // means work from the save is still running.
        Callable<Boolean> saving = () -> Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(PicPreviewActivity.class.getName() + "$")));
        // Waits for any such thread to end before the final check.
        await(() -> !saving.call());
        assertTrue("the save's thread ends once the save is done", !saving.call());
    }

    @Test
    public void otherGamesOfAGameAreListed() throws Exception {
        // GameDetailFragment's "all other games"
        GameOtherActivity.start(caller, new Gson().fromJson("{\"gid\":61,\"name\":\"Test Game Alpha\"}", Game.class));
        final GameOtherActivity others = open(GameOtherActivity.class);
        TestBackend.await(() -> texts(others.getWindow().getDecorView()).contains("Test Game Alpha"));
        assertTrue(texts(others.getWindow().getDecorView()).contains("Test Game Alpha"));
    }

    @Test
    public void matchDataListsTheSeasonsTeams() throws Exception {
        // the match tab's 数据
        MatchDataPersonActivity.startActivity(caller, 3, 11);
        final MatchDataPersonActivity data = open(MatchDataPersonActivity.class);
        final ListView left = data.findViewById(R.id.contentListViewLeft);
        // the season's teams are asked for 150 ms after its source
        await(() -> texts(left).contains("Test Wolves"));
        assertTrue(texts(left).contains("Test Wolves"));
        // Test Wolves' KDA
        assertTrue(texts(data.findViewById(R.id.contentListViewRight)).contains("3.1"));
    }

    /** Opens the match tab's season banner, then its 数据 tab. */
    private MatchRecommendActivity openSeasonData() throws Exception {
        MatchRecommendActivity.startActivity(caller, 11);
        final MatchRecommendActivity season = open(MatchRecommendActivity.class);
        final ViewPager pages = season.findViewById(R.id.tabs_viewpager);
        TestBackend.await(() -> pages.getAdapter() != null);
        // The tab click comes only after the pager has an adapter. The wait below expects the
        // pager at three page widths, which is page index 3.
        season.findViewById(R.id.rl_tab_4).performClick();
        // no frames are drawn here: the pager's scroll is moved on as each frame would
        await(() -> {
            // computeScroll advances the pager's scroller by one step each round, and the wait
            // ends when the scroll lands at exactly 3 × width.
            pages.computeScroll();
            return pages.getScrollX() == 3 * pages.getWidth();
        });
        return season;
    }

    @Test
    public void seasonPageListsItsTeamsUnderData() throws Exception {
        final MatchRecommendActivity season = openSeasonData();
        final ListView left = season.findViewById(R.id.contentListViewLeft);
        await(() -> texts(left).contains("Test Wolves"));
        assertTrue(texts(left).contains("Test Wolves"));
        assertTrue(texts(season.findViewById(R.id.contentListViewRight)).contains("3.1"));
    }

    @Test
    public void cameraLiveKeepsRoomForItsChat() throws Exception {
        // CameraLiveConfigActivity's 开始直播
        CameraLiveActivity.start(caller, "8801");
        CameraLiveActivity live = open(CameraLiveActivity.class);
        final ListView chat = live.findViewById(R.id.lv_chat);
        TestBackend.await(() -> !texts(chat).isEmpty());
        assertTrue(texts(chat).toString(), chat.getHeight() > 0 && !texts(chat).isEmpty());
    }

    /** The shown view, at least in part on the screen, that shows this text, or null. */
    static TextView shown(View view, String text) {
        // Hidden or off-screen views and their subtrees are skipped, just as in texts(). The
        // search is depth-first, and the first match is returned.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The colour under a view: the nearest background of it or its parents, laid over white. */
    static int colourUnder(View view) {
        // Walks up through the parents while they are Views. The root's parent is not a View, and
        // reaching it ends the walk.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            Drawable bg = v.getBackground();
            // Only a ColorDrawable, or a GradientDrawable with a colour list, gives a colour.
            // Anything else counts as 0, which is fully transparent, so the walk moves on to the
            // parent.
            int colour = bg instanceof ColorDrawable ? ((ColorDrawable) bg).getColor()
                    : bg instanceof GradientDrawable && ((GradientDrawable) bg).getColor() != null
                    ? ((GradientDrawable) bg).getColor().getDefaultColor() : 0;
            // The first background with any alpha is laid over white; for example, black at half
            // alpha gives a mid grey. If no background up the chain has a colour, the result is
            // white.
            if (Color.alpha(colour) > 0) return ColorUtils.compositeColors(colour, Color.WHITE);
        }
        return Color.WHITE;
    }

    @Test
    public void theAnchorsRankWordOpensTheRankList() throws Exception {
        // CameraLiveConfigActivity's 开始直播, upright and across, and GameLivePrepareActivity's
        CameraLiveManager.ins().setDirection(1);
        CameraLiveActivity.start(caller, "8801");
        Activity port = open(CameraLiveActivity.class);
        CameraLiveManager.ins().setDirection(2);
        CameraLiveActivity.start(caller, "8801");
        Activity land = open(CameraLiveActivity.class);
        ScreenLiveActivity.start(caller, "8801", "Test Game");
        Activity screen = open(ScreenLiveActivity.class);
        for (Activity live : new Activity[]{port, land, screen}) {
            View rank = live.findViewById(R.id.ll_rank);
            // The rank entry must show 排行榜 before it is clicked. On failure, the whole window's
            // texts are the message.
            assertTrue(texts(live.getWindow().getDecorView()).toString(), texts(rank).contains("排行榜"));
            rank.performClick();
            View list = live.findViewById(R.id.fl_container);
            await(() -> texts(list).contains("贡献日榜"));
            assertTrue(texts(list).contains("贡献日榜"));
            // the day's rank (live/room_rank.json): each name whole on the screen, in a colour apart from what lies under it
            for (String name : new String[]{"Fan Ada", "Fan Bo, who has a long nickname"}) {
                await(() -> shown(list, name) != null);
                TextView shown = shown(list, name);
                Rect rect = new Rect();
                // The visible rect's height equals the view's height only when no part of the name
                // is clipped, which catches a long nickname cut off at the edge of the screen.
                assertTrue(name + " " + texts(list), shown != null && shown.getGlobalVisibleRect(rect) && rect.height() == shown.getHeight());
                // The contrast ratio between the text colour and the colour under the text must be
                // above 3:1.
                assertTrue(name, ColorUtils.calculateContrast(shown.getCurrentTextColor(), colourUnder(shown)) > 3);
            }
        }
    }

    @Test
    public void theAnchorsNobleWordOpensTheNobleList() throws Exception {
        // CameraLiveConfigActivity's 开始直播 upright, and GameLivePrepareActivity's across
        CameraLiveManager.ins().setDirection(1);
        CameraLiveActivity.start(caller, "8801");
        Activity camera = open(CameraLiveActivity.class);
        // The game live screen takes its direction from GameLiveManager, so it opens across.
        GameLiveManager.ins().setDirection(2);
        ScreenLiveActivity.start(caller, "8801", "Test Game");
        Activity screen = open(ScreenLiveActivity.class);
        for (Activity live : new Activity[]{camera, screen}) {
            live.findViewById(R.id.ll_noble).performClick();
            View list = live.findViewById(R.id.fl_container);
            // a noble of live/room_noble_rank.json and their count, each in a colour apart from what lies under it
            await(() -> shown(list, "Noble Earl") != null && shown(list, "(2)") != null);
            for (TextView shown : new TextView[]{shown(list, "Noble Earl"), shown(list, "(2)")}) {
                assertTrue(texts(list).toString(), shown != null && ColorUtils.calculateContrast(shown.getCurrentTextColor(), colourUnder(shown)) > 3);
            }
        }
        // across, the panel's background lies over the game's name, under the count
        Rect panel = new Rect(), game = new Rect();
        // The noble panel's visible rect must hold the whole rect of the game-name view.
        assertTrue(screen.findViewById(R.id.fl_container).findViewById(R.id.ll_container).getGlobalVisibleRect(panel)
                && screen.findViewById(R.id.tv_game).getGlobalVisibleRect(game) && panel.contains(game));
    }

    @Test
    public void theFinishedLiveSummaryCoversTheLiveScreen() throws Exception {
        // GameLivePrepareActivity's 开始直播, then the anchor's finish and the dialog's 确定
        GameLiveManager.ins().setDirection(2);
        ScreenLiveActivity.start(caller, "8801", "Test Game");
        Activity live = open(ScreenLiveActivity.class);
        live.findViewById(R.id.ib_finish).performClick();
        // Clicks btn_1 in the dialog that the finish button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
        View list = live.findViewById(R.id.fl_container);
        // live/end_live.json's 1210 s
        await(() -> shown(list, "00:20:10") != null);
        // The summary is taken as the first child of the container.
        View summary = ((ViewGroup) list).getChildAt(0);
        Rect over = new Rect(), game = new Rect();
        assertTrue(summary.getGlobalVisibleRect(over) && live.findViewById(R.id.tv_game).getGlobalVisibleRect(game) && over.contains(game));
        // An opaque background means the live screen under the summary cannot show through it.
        assertTrue(summary.getBackground() != null && summary.getBackground().getOpacity() == PixelFormat.OPAQUE);
    }

    @Test
    public void eachControlOfTheAnchorsBarsShowsItsOwnImage() throws Exception {
        // the camera's and the game's live screens, upright and across
        List<Activity> screens = new ArrayList<>();
        // Opens four screens: a camera screen and a game screen for each of directions 1 and 2.
        for (int direction : new int[]{1, 2}) {
            CameraLiveManager.ins().setDirection(direction);
            CameraLiveActivity.start(caller, "8801");
            screens.add(open(CameraLiveActivity.class));
            GameLiveManager.ins().setDirection(direction);
            ScreenLiveActivity.start(caller, "8801", "Test Game");
            screens.add(open(ScreenLiveActivity.class));
        }
        for (Activity live : screens) {
            // Camera screens and game screens have different control sets, and each set is checked
            // on its own screen.
            int[] controls = live instanceof CameraLiveActivity
                    ? new int[]{R.id.ib_finish, R.id.ib_send, R.id.ib_message, R.id.ib_live_switch, R.id.ib_mute}
                    : new int[]{R.id.ib_finish, R.id.ib_send, R.id.ib_notify, R.id.ib_microphone, R.id.ib_start};
            // Colours are collected per screen. Set.add returns false on a repeated colour, so two
            // controls of one screen sharing a colour fail the assertion.
            Set<Integer> colours = new HashSet<>();
            for (int id : controls) {
                Drawable image = ((ImageView) live.findViewById(id)).getDrawable();
                assertTrue(live.getResources().getResourceEntryName(id), image instanceof GradientDrawable
                        && colours.add(((GradientDrawable) image).getColor().getDefaultColor()));
            }
        }
    }

    @Test
    public void screenLiveKeepsRoomForItsChat() throws Exception {
        // GameLivePrepareActivity's 开始直播
        ScreenLiveActivity.start(caller, "8801", "Test Game");
        ScreenLiveActivity live = open(ScreenLiveActivity.class);
        final ListView chat = live.findViewById(R.id.lv_chat);
        TestBackend.await(() -> !texts(chat).isEmpty());
        assertTrue(texts(chat).toString(), chat.getHeight() > 0 && !texts(chat).isEmpty());
    }

    @Test
    public void tappingBelowTheLastTeamOpensNothing() throws Exception {
        final MatchRecommendActivity season = openSeasonData();
        final ListView left = season.findViewById(R.id.contentListViewLeft);
        await(() -> texts(left).contains("Test Wolves"));
        ListView right = season.findViewById(R.id.contentListViewRight);
        // the row below the teams is the right list's footer
        int footer = right.getAdapter().getCount() - 1;
        View row = right.getAdapter().getView(footer, null, right);
        right.performItemClick(row, footer, right.getAdapter().getItemId(footer));
        shadowOf(Looper.getMainLooper()).idle();
        // The season screen started no Intent, so the footer click opened nothing.
        assertNull(shadowOf(season).getNextStartedActivity());
    }

    @Test
    public void aLevelUpInTheBackgroundIsNotifiedWithTheNickname() throws Exception {
        // CameraLiveConfigActivity's 开始直播
        CameraLiveActivity.start(caller, "8801");
        final ListView chat = open(CameraLiveActivity.class).findViewById(R.id.lv_chat);
        TestBackend.await(() -> !texts(chat).isEmpty());
        // the anchor leaves the screen; the chat service then posts a level-up whose template
        // ends with the nickname (ChatService's processLevelUpCommand)
        opened.get(opened.size() - 1).pause();
        // The template's %s is filled with uname, so the notification is expected to read "Level
        // up: Fan Ada".
        SystemSingleMessage levelUp = new Gson().fromJson("{\"msg_type\":\"system\",\"biz_type\":5,"
                + "\"body\":{\"uid\":\"7\",\"uname\":\"Fan Ada\",\"msg\":\"Level up: %s\",\"grade\":3}}",
                SystemSingleMessage.class);
        // The room id is the room opened above.
        levelUp.setRoomId("8801");
        // Posts the message through EventManager. idle() then runs the handling posted to the main
        // looper before the notifications are read.
        EventManager.ins().sendEvent(393265, 0, 0, levelUp);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> shown = new ArrayList<>();
        // Collects the EXTRA_TEXT of every notification; String.valueOf turns a missing text into
        // "null", not an exception.
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            shown.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        assertTrue(shown.toString(), shown.contains("Level up: Fan Ada"));
    }
}
